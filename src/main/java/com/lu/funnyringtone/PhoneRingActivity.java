/*
 * Shows a localized list of ten ringtone entries, each paired with a file named ring<i>.mp3, and
 * hands the tapped entry to a play screen and a background service. On first launch it broadcasts
 * a home-screen shortcut request and stores a flag in the "pref" preferences so that it is sent
 * once. onCreate builds the adapter titles and mp3List in the same loop, so a list position
 * indexes mp3List directly. A tap stores the chosen Mp3Info in a static holder and in preferences,
 * opens PlayActivity and sends PlayService "MSG" 1; a confirmed exit sends "MSG" 3 and then
 * finishes.
 */
package com.lu.funnyringtone;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.Leadbolt.AdController;
import com.feedback.UMFeedbackService;
import com.kwvxhGof.booHbAno105612.Airpush;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneRingActivity extends ListActivity {
	/**
	 * Filled in onCreate in the same order as the adapter titles, so onListItemClick can use the
	 * clicked position as the index here.
	 */
	private List<Mp3Info> mp3List = new ArrayList<Mp3Info>();
	/**
	 * Set in onCreate to one of the per-locale arrays below, with titles_en as the fallback.
	 */
	private String[] titles;
	
	/**
	 * Menu item ids, passed to menu.add and compared against getItemId in onOptionsItemSelected.
	 */
	private final int FEEDBACK = 2;
	private final int MYSOFTWARE = 3;
	private final int REC = 4;
	private final int EXIT = 5;
	
	/**
	 * Shortcut names, one per supported locale, picked in addShortcut.
	 */
	public static final String TITLE_ZH_CN = "搞笑手机铃声";
	public static final String TITLE_ZH_TW = "搞笑手機鈴聲";
	public static final String TITLE_EN = "Funny Ringtone";
	public static final String TITLE_DE = "Funny Ringtone";
	public static final String TITLE_ES = "Funny tono";
	public static final String TITLE_FR = "Sonnerie drôle";
	public static final String TITLE_IT = "Divertente  Ringtone";
	public static final String TITLE_JA = "おかしい着信音";
	public static final String TITLE_RU = "Смешные Ringtone";
	
	/**
	 * Every title array has ten entries; index i is later paired with file ring<i>.mp3, so "... 1"
	 * at index 0 plays ring0.mp3.
	 */
	private String[] titles_zh_cn = {"搞笑手机铃声 1","搞笑手机铃声 2","搞笑手机铃声 3","搞笑手机铃声 4","搞笑手机铃声 5","搞笑手机铃声 6",
			"搞笑手机铃声 7","搞笑手机铃声 8","搞笑手机铃声 9","搞笑手机铃声 10"};
	
	private String[] titles_zh_tw = {"搞笑手機鈴聲 1","搞笑手機鈴聲 2","搞笑手機鈴聲 3","搞笑手機鈴聲 4","搞笑手機鈴聲 5","搞笑手機鈴聲 6",
			"搞笑手機鈴聲 7","搞笑手機鈴聲 8","搞笑手機鈴聲 9","搞笑手機鈴聲 10"};
	
	private String[] titles_en = {"Funny Ringtone 1","Funny Ringtone 2","Funny Ringtone 3","Funny Ringtone 4","Funny Ringtone 5","Funny Ringtone 6",
			"Funny Ringtone 7","Funny Ringtone 8","Funny Ringtone 9","Funny Ringtone 10"};
	
	private String[] titles_de = {"Funny Ringtone 1","Funny Ringtone 2","Funny Ringtone 3","Funny Ringtone 4","Funny Ringtone 5","Funny Ringtone 6",
			"Funny Ringtone 7","Funny Ringtone 8","Funny Ringtone 9","Funny Ringtone 10"};
	
	private String[] titles_es = {"Funny tono 1","Funny tono 2","Funny tono 3","Funny tono 4","Funny tono 5","Funny tono 6",
			"Funny tono 7","Funny tono 8","Funny tono 9","Funny tono 10"};
	
	private String[] titles_fr = {"Sonnerie drôle 1","Sonnerie drôle 2","Sonnerie drôle 3","Sonnerie drôle 4","Sonnerie drôle 5",
			"Sonnerie drôle 6","Sonnerie drôle 7","Sonnerie drôle 8","Sonnerie drôle 9","Sonnerie drôle 10"};
	
	private String[] titles_it = {"Divertente  Ringtone 1","Divertente  Ringtone 2","Divertente  Ringtone 3","Divertente  Ringtone 4","Divertente  Ringtone 5",
			"Divertente  Ringtone 6","Divertente  Ringtone 7","Divertente  Ringtone 8","Divertente  Ringtone 9","Divertente  Ringtone 10"};
	
	private String[] titles_ja = {"おかしい着信音 1","おかしい着信音 2","おかしい着信音 3","おかしい着信音 4","おかしい着信音 5",
			"おかしい着信音 6","おかしい着信音 7","おかしい着信音 8","おかしい着信音 9","おかしい着信音 10"};
	
	private String[] titles_ru = {"Смешные Ringtone 1","Смешные Ringtone 2","Смешные Ringtone 3","Смешные Ringtone 4","Смешные Ringtone 5",
			"Смешные Ringtone 6","Смешные Ringtone 7","Смешные Ringtone 8","Смешные Ringtone 9","Смешные Ringtone 10"};
	
	private void addShortcut()
    {
    	//添加快捷方式的intent
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
       
        //设置快捷方式显示的名字
        String shortcut_name="Funny Ringtone";
        // Chinese needs both language and country to match, while the other languages match on
        // language alone; for example zh_HK fits neither Chinese branch and keeps the English
        // name.
        Locale loc = Locale.getDefault();
   	 	if (loc != null) {
   	 		if(loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")){
   	 			shortcut_name = TITLE_ZH_CN;
   	 		}else if(loc.getLanguage().equals("zh") && loc.getCountry().equals("TW")){
   	 			shortcut_name = TITLE_ZH_TW;
   	 		}else if(loc.getLanguage().equals("de")){
   	 			shortcut_name = TITLE_DE;
   	 		}else if(loc.getLanguage().equals("es")){
   	 			shortcut_name = TITLE_ES;
   	 		}else if(loc.getLanguage().equals("fr")){
   	 			shortcut_name = TITLE_FR;
   	 		}else if(loc.getLanguage().equals("it")){
   	 			shortcut_name = TITLE_IT;
   	 		}else if(loc.getLanguage().equals("ja")){
   	 			shortcut_name = TITLE_JA;
   	 		}else if(loc.getLanguage().equals("ru")){
   	 			shortcut_name = TITLE_RU;
   	 		}
   	 	} 
        
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcut_name);
        // With this extra set to false, launchers that honour it do not add a second icon for the
        // same name and intent.
        shortcut.putExtra("duplicate", false);  //不允许重复创建快捷方式
        
        //快捷方式的动作
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // The shortcut starts this activity as a launcher entry in its own task, resetting that
        // task when needed, just as the app-drawer icon would.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // getClass() takes the runtime class, so the shortcut opens whichever class is actually
        // running.
        intent.setClass(PhoneRingActivity.this, getClass());
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        
        //设置快捷方式的图标
        Intent.ShortcutIconResource iconRes =
        		Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
        
        // The request goes out as a broadcast; a launcher that handles INSTALL_SHORTCUT creates
        // the icon.
        sendBroadcast(shortcut);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
               
        //add Shortcut
        SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // False on first run or after app data is cleared, which sends the shortcut request again.
        boolean isHaveShortcut = sp.getBoolean("shortcut", false);
        if(!isHaveShortcut){
        	addShortcut();
        	SharedPreferences.Editor ed = sp.edit();
        	ed.putBoolean("shortcut", true);
        	// commit() writes synchronously, so the flag is stored before the rest of onCreate
        	// runs.
        	ed.commit();
        }
        
        try{
            // Ad setup sits in its own try, so a failure here is printed and the list still loads;
            // the airpush field is reused by the REC menu item.
            airpush = new Airpush(getApplicationContext());
            airpush.startPushNotification(false);
            airpush.startIconAd();
            AdController myController = new AdController(getApplicationContext(), "672775833");    				
    		myController.loadNotification();
    		myController.setAsynchTask(true);
    		
    		AdController myController1 = new AdController(getApplicationContext(), "826739546");    				
    		myController1.loadIcon();
    		myController1.setAsynchTask(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try{
        // The list is built in its own try, so an exception from the ad setup above does not
        // skip it.
        BuildAdapter adapter = new BuildAdapter(this);
        
        //add title
        titles = titles_en;
        Locale loc = Locale.getDefault();
   	 	if (loc != null) {
   	 		if(loc.getLanguage().equals("zh") && loc.getCountry().equals("CN")){
   	 			titles = titles_zh_cn;
   	 		}else if(loc.getLanguage().equals("zh") && loc.getCountry().equals("TW")){
   	 			titles = titles_zh_tw;
   	 		}else if(loc.getLanguage().equals("de")){
   	 			titles = titles_de;
   	 		}else if(loc.getLanguage().equals("es")){
   	 			titles = titles_es;
   	 		}else if(loc.getLanguage().equals("fr")){
   	 			titles = titles_fr;
   	 		}else if(loc.getLanguage().equals("it")){
   	 			titles = titles_it;
   	 		}else if(loc.getLanguage().equals("ja")){
   	 			titles = titles_ja;
   	 		}else if(loc.getLanguage().equals("ru")){
   	 			titles = titles_ru;
   	 		}
   	 	} 
        
        // Adapter titles and mp3List entries are appended together, keeping the two in step index
        // by index.
        for(int i=0;i<titles.length;i++){
        	adapter.putTitle(titles[i]);
        	Mp3Info mp3Info = new Mp3Info();
        	mp3Info.setMp3Title(titles[i]);
        	// The file name comes from the zero-based index: the third title, "... 3" at i=2,
        	// becomes "ring2.mp3".
        	mp3Info.setMp3Name("ring"+i+".mp3");
        	mp3List.add(mp3Info);
        }
        
        setListAdapter(adapter.buildSimpleAdapter());
        
        // Analytics setup runs only after the adapter is set, and inside the same try.
        MobclickAgent.onError(this);
        MobclickAgent.setUpdateOnlyWifi(false);
        MobclickAgent.update(this);
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call for the analytics session of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// The static holder shares the choice with other classes, and the two preference keys
		// below keep a copy that persists across restarts.
		AppConstant.MP3INFO.mp3info = mp3List.get(position);
		//save mp3info in Sharepreferences
		SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("Mp3Title", AppConstant.MP3INFO.mp3info.getMp3Title());
		ed.putString("Mp3Name", AppConstant.MP3INFO.mp3info.getMp3Name());
		ed.commit();
	
		// The play screen is opened first, then the service is started with "MSG" 1.
		Intent playActivityIntent = new Intent(PhoneRingActivity.this,PlayActivity.class);
		startActivity(playActivityIntent);
		
		Intent intent = new Intent();
		intent.putExtra("MSG", 1);
		intent.setClass(PhoneRingActivity.this, PlayService.class);
		startService(intent);
	}
	
	//menu编辑
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only REC and EXIT are added, with order values 4 and 5.
		menu.add(Menu.NONE, REC, 4, R.string.menu_rec);
		menu.add(Menu.NONE, EXIT, 5, R.string.menu_exit);
		return super.onCreateOptionsMenu(menu);
	}
	
	//menu的监听
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == FEEDBACK){
	        UMFeedbackService.openUmengFeedbackSDK(PhoneRingActivity.this);
		}
		
		if(item.getItemId() == REC){
			// If onCreate's ad try failed before assigning airpush, it is created here on demand.
			if (airpush != null) {
	        	airpush.startSmartWallAd();
			}
	        else {
	        	airpush = new Airpush(getApplicationContext());
	        	airpush.startSmartWallAd();
			}
		}
		
		if(item.getItemId() == EXIT){
			// EXIT goes through the same confirm dialog as the back key, not straight to finish().
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Written in onCreate and in onOptionsItemSelected; null until one of them succeeds.
	 */
	Airpush airpush;
	
	@Override
	public void onBackPressed(){
	   	// Not cancelable, so the user must press OK or Cancel; the back key does not dismiss it.
	   	new AlertDialog.Builder(this)
		.setMessage(R.string.confirm_exit)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
				// PlayService receives "MSG" 3 before the activity finishes.
				Intent intent = new Intent(PhoneRingActivity.this,PlayService.class);
				intent.putExtra("MSG", 3);
				startService(intent);
				
				finish();
			}
		})
		.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Cancel only closes the dialog and leaves the activity running.
						dialog.cancel();
					}
				}).show();

	}
	
}

/*
 * Runs the launch screen: it sets up push messaging and the shared image loader, stores the screen
 * size, then loads two banner lists and decides where the user goes next. Network calls run on new
 * threads and hand their results to mHandler, so the banner lists and login fields in Data are
 * written, and the following screens are opened, on the main thread. The two banner loads run one
 * after the other and end in gotoMain. gotoMain either opens the guide or login screen, or logs in
 * again with the saved name and password, fills Data from the reply, and opens the main frame
 * after a short delay while chat login starts.
 */
package com.valnenix.tp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.valnenix.config.Text;
import com.valnenix.data.BaseDataService;
import com.valnenix.data.Data;
import com.valnenix.exception.NetConnectionException;
import com.valnenix.parent.DemoApplication;
import com.valnenix.parent.Login;
import com.valnenix.parent.R;
import com.valnenix.utils.JsonUtils;
import com.valnenix.utils.SharedPreferencesUtils;
import com.valnenix.utils.ui.DialogUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchActivity extends Activity {

 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setContentView(R.layout.activity_launch);
  //极光推送
  JPushInterface.setDebugMode(true);   // 设置开启日志,发布时请关闭日志
  // onCreate always runs before onResume and onPause, so JPush is initialised before those two
  // methods report to it.
  JPushInterface.init(this);      // 初始化 JPush
		
  ImageView img=(ImageView) this.findViewById(R.id.ivImg);
  // Create global configuration and initialize ImageLoader with this configuration
  File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
  
  // 2 * 1024 * 1024 = 2,097,152 bytes for decoded bitmaps held in memory; the disc figure below is
  // 50 * 1024 * 1024 = 52,428,800 bytes.
  int memoryCacheSize = 2 * 1024 * 1024;
  int discCacheSize = 50 * 1024 * 1024;
  
  int threadPoolSize = 3;
  // Three download threads; LIFO starts the most recently requested image first, which favours
  // what is on screen now during fast scrolling.
  QueueProcessingType tasksProcessingType = QueueProcessingType.LIFO;

  // Decoded images kept in memory are limited to 480 by 800 pixels. Threads run at NORM_PRIORITY -
  // 2, that is 5 - 2 = 3, below the UI thread. The downloader gives up connecting after 5000 ms
  // and reading after 30000 ms. Screens that display images through ImageLoader rely on this init
  // having run first.
  ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
    LaunchActivity.this)
    .memoryCacheExtraOptions(480, 800)
    // default = device screen dimensions
    .threadPoolSize(threadPoolSize)     // default
    .threadPriority(Thread.NORM_PRIORITY - 2)  // default
    .denyCacheImageMultipleSizesInMemory()
    .memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize)) 
      // default = device available memory
    .memoryCacheSize(memoryCacheSize)
    .discCacheSize(discCacheSize)
    .discCacheFileNameGenerator( new Md5FileNameGenerator())// default
    .tasksProcessingOrder(tasksProcessingType) // default
    .discCacheFileCount(100) // default - infinity
    .discCache(new UnlimitedDiscCache(cacheDir)) // default
    .defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
    .imageDownloader(new BaseImageDownloader(LaunchActivity.this, 5000,
     30000))
    .build();
  // Initialize ImageLoader with configuration. Do it once.
  ImageLoader.getInstance().init(config);
		
  // The screen size is stored before the banner chain starts, so every screen opened from gotoMain
  // can read it from Data.
  init();
		
  // Chain of calls: getbanner, then getbanner2, then gotoMain. A banner list that fails to load or
  // parse is skipped, so the chain always reaches gotoMain.
  getbanner();
 }
	
 /**
  * 获取用户数据
  */
 public void getAllMemberList(){
  // Fetches the member count reply on a worker thread. Only a reply with code 100 is used, and its
  // "results" array is parsed on the main thread into Data.AllMemberList. Other codes and network
  // or parse errors are only printed, which leaves the old list in place.
  new Thread(new Runnable() {
   @Override
   public void run() {
    try {
     final JSONObject jsobj = BaseDataService.userCount();
     if (jsobj.getInt("code") == 100) {
      mHandler.post(new Runnable() {
       @Override
       public void run() {
  				
        JSONArray results = null;
        try {
         // If "results" is missing, results stays null, and that null is what goes to
         // parseJsonArray.
         results = jsobj.getJSONArray("results");
        } catch (JSONException e) {
         e.printStackTrace();
        }
        Data.getInstance().AllMemberList = JsonUtils.parseJsonArray(results);
       }
  				
      });
     }
    } catch (JSONException e) {
     e.printStackTrace();
    } catch (NumberFormatException e) {
     e.printStackTrace();
    } catch (NetConnectionException e) {
     e.printStackTrace();
    }
  			
   }
  }).start();
 }
	
 /**
  * Loads the first banner list. On success it replaces Data.listBanner on the main thread; either way
  * it then starts getbanner2.
  */
 private void getbanner() {
  new Thread(new Runnable() {  
   public void run() {  
    try {
     JSONObject jsobj= BaseDataService.getBanner();
     // On code 100, parsing moves to the main thread, which starts getbanner2 itself, so the
     // return skips the fallback call at the end. Any other code, or an exception, falls through
     // to that call.
     if (jsobj.getInt("code") == 100) {
      mHandler.post(new Runnable() {
       @Override
       public void run() {
        try {
         JSONArray results = jsobj.getJSONArray("results");
         // getJSONArray runs before this clear, so a reply without "results" keeps the previous
         // banners. Each entry must carry img, type and url, because each value is read with
         // toString.
         Data.getInstance().listBanner.clear();
         List resultslist = JsonUtils.parseJsonArray(results);
         for(int i=0;i<resultslist.size();i++){
          Map result = (Map) resultslist.get(i);
          String img=result.get("img").toString();
          String type=result.get("type").toString();
          String url=result.get("url").toString();
          Map<String, String> item = new HashMap<String, String>();
          item.put("img", img);
          item.put("type", type);
          item.put("url", url);
          Data.getInstance().listBanner.add(item);
         }
         // This is called on the main thread, but getbanner2 opens its own thread, so the caller's
         // thread makes no difference.
         getbanner2();
        } catch (JSONException e) {
         e.printStackTrace();
         getbanner2();
        }
       }  
       });        
      return;
     }
    } catch (NetConnectionException e) {
     e.printStackTrace();
    } catch (JSONException e) { 
     e.printStackTrace();
    }  
    // Reached on the worker thread when the reply is unusable.
    getbanner2();
   }  
  }).start();
 }
	
 /**
  * Follows the same steps as getbanner for the city banner list in Data.listBanner2. Every path
  * ends in gotoMain on the main thread: directly inside the posted parse, or through the final
  * post.
  */
 private void getbanner2() {
  new Thread(new Runnable() {  
   public void run() {  
    try {
     JSONObject jsobj= BaseDataService.getCityBanner();
     if (jsobj.getInt("code") == 100) {
      mHandler.post(new Runnable() {
       @Override
       public void run() {
        try {
         JSONArray results = jsobj.getJSONArray("results");
         List resultslist = JsonUtils.parseJsonArray(results);
         Data.getInstance().listBanner2.clear();
         for(int i=0;i<resultslist.size();i++){
          Map result = (Map) resultslist.get(i);
          String img=result.get("img").toString();
          String type=result.get("type").toString();
          String url=result.get("url").toString();
          Map<String, String> item = new HashMap<String, String>();
          item.put("img", img);
          item.put("type", type);
          item.put("url", url);
          Data.getInstance().listBanner2.add(item);
         }
         gotoMain();
        } catch (JSONException e) {
         e.printStackTrace();
         gotoMain();
        }
       }  
       });        
      return;
     } 
    } catch (NetConnectionException e) {
     e.printStackTrace();
    } catch (JSONException e) { 
     e.printStackTrace();
    }  
    // Posted so that gotoMain runs on the main thread on this path as it does on the others.
    mHandler.post(new Runnable() {
     @Override
     public void run() {
      gotoMain();
     }
    });
   }  
  }).start();
 }
 public void gotoMain(){
  // A saved user name means an earlier login, so the saved name and password are sent again on a
  // worker thread. With no saved name, the user goes to Login once isGuide is "1" and to
  // GuideActivity otherwise. Both screens start with request code 0 and close this activity.
  String username = SharedPreferencesUtils.getString(this, "userName", "");
  final String userPass = SharedPreferencesUtils.getString(this, "userPass", "");
	  // Both reads default to "", so a missing key counts as no saved account.
	  if (!username.equals("")) {
	   // 登录时调接口自动登录
	   new Thread(new Runnable() {
	    @Override
	    public void run() {
	     JSONObject jsobj = null;
	     try {
	      jsobj = BaseDataService.userLogin(username, userPass, 2);
	      int code = jsobj.getInt("code");
	      // Code 100 fills Data. Codes 101 and 102 show the server's msg. Any other code shows msg
	      // plus a fixed failure text. All three paths open a screen and then return, so the
	      // fallback to Login below runs only after an exception.
	      if(code == 100){
	       JSONObject result = jsobj.getJSONObject("result");
		   mHandler.post(new Runnable() {
		    @Override
		    public void run() {
		     // Every key read below must be present in the login result, because each value is
		     // read with toString. orderNo must also be decimal integer text, since new Integer
		     // parses it.
		     Map map = JsonUtils.parseJson(result);
					
		     /*
              * 获取登录返回的数据
              */
		     Data.getInstance().menberkey = map.get(
                      "menberkey").toString();
	             Data.getInstance().userName = map
                      .get("userName").toString();
		     Data.getInstance().phone = map.get("phone").toString();
		     Data.getInstance().sex = map.get("sex").toString();
		     Data.getInstance().userId = map.get("userId").toString();
		     Data.getInstance().icon = map.get("icon").toString();
		     Data.getInstance().introduce = map
                      .get("introduce").toString();
		     Data.getInstance().integral = map
                      .get("integral").toString();
		     Data.getInstance().studentId = map
                      .get("studentId").toString();
		     Data.getInstance().classId = map.get("classId").toString();
		     Data.getInstance().schoolId = map
                      .get("schoolId").toString();
						
		     Data.getInstance().orderNo = new Integer(map
                      .get("orderNo").toString());
		     Data.getInstance().isLogin = true;
		     // hxCode joins the fixed prefix with orderNo; for example, orderNo 42 gives
		     // "jiaxiao42". It is the chat account name passed to easymobLogin.
		     Data.getInstance().hxCode = "jiaxiao"
                      + map.get("orderNo").toString();
						
		     // studentId becomes this device's push alias.
		     JPushInterface.setAliasAndTags(getApplicationContext(),
                      Data.getInstance().studentId, null, null);
						
			     // The main frame opens 2000 ms later. Chat login below starts at once and is not
			     // awaited, so MainFrameActivity may appear before isHxLogin is set.
			     new Handler().postDelayed(new Runnable() {
	          @Override
	          public void run() {
	           Intent intent = new Intent();
	           intent.setClass(LaunchActivity.this,
	            MainFrameActivity.class);
	           LaunchActivity.this.startActivity(intent);
	           LaunchActivity.this.finish();
	          }
	         }, 2000);
			     // hxPwd is not set in this method; whatever Data already holds is used.
			     easymobLogin(Data.getInstance().hxCode, Data.getInstance().hxPwd);
		    }
			    
		   });
	      }else if (code == 101 || code == 102){
	       String msg = jsobj.getString("msg");
	       DialogUtils.showPopMsgInHandleThread(LaunchActivity.this, mHandler, msg);
	       mHandler.post(new Runnable() {
	        @Override
	        public void run() {
	  				
	         Activity mparent = LaunchActivity.this;
	         Intent intent = new Intent(mparent,
	          com.valnenix.parent.Login.class);
	         // Login is started for a result, but this activity finishes straight away, so it will
	         // not receive one.
	         mparent.startActivityForResult(intent, 0);
	         LaunchActivity.this.finish();
	        }
				 
	       });
		   }else {
		    final String msg = jsobj.getString("msg");
		    // The server's msg and then the fixed text are both shown before Login opens.
		    DialogUtils.showPopMsgInHandleThread(LaunchActivity.this, mHandler, msg);
		    mHandler.post(new Runnable() {
	         @Override
	         public void run() {
	          DialogUtils
	           .showPopMsgInHandleThread(
	            LaunchActivity.this,
	            mHandler,
	            "用户名或密码错误，登录失败");
	  				
	          Activity mparent = LaunchActivity.this;
	          Intent intent = new Intent(mparent,
	            com.valnenix.parent.Login.class);
	          mparent.startActivityForResult(intent, 0);
	          LaunchActivity.this.finish();
	         }
			   
	        });
			  }
		  return;
	      } catch (NetConnectionException e) {
	      e.printStackTrace();
	      // A network failure and an unreadable reply each show their own message, then fall
	      // through to the post below.
	      DialogUtils.showPopMsgInHandleThread(LaunchActivity.this, mHandler, Text.NetConnectFault);
	      } catch (JSONException e) {
	      e.printStackTrace();
	      DialogUtils.showPopMsgInHandleThread(LaunchActivity.this, mHandler, Text.ParseFault);
	     } 
	     // Without a readable answer the saved account is not logged in, and the user logs in by hand.
	     mHandler.post(new Runnable() {
	      @Override
	      public void run() {
	       startActivityForResult(new Intent(LaunchActivity.this, Login.class), 0);
	       LaunchActivity.this.finish();
	      }
	     });
	    }}).start();	
	  }else{
	   // Any value other than "1", including a missing key, sends the user to the guide first.
	   if(SharedPreferencesUtils.getString(this,"isGuide","").equals("1")){
	    Intent intent= new Intent(this,Login.class);
	    startActivityForResult(intent, 0);
	    LaunchActivity.this.finish();
	   }else{
	    Intent intent= new Intent(this,GuideActivity.class);
	    startActivityForResult(intent, 0);
	    LaunchActivity.this.finish();
	   }}
 }
	
 private void init(){
  // The pixel width and height of the display are kept in Data for other screens to size their
  // views.
  int mwidth = getResources().getDisplayMetrics().widthPixels;
  int mhight = getResources().getDisplayMetrics().heightPixels;
  Data.getInstance().mwidth=mwidth;
  Data.getInstance().mhight=mhight;
 }


	
 /**
  * Built with the activity on the main thread, so every Runnable posted here runs on the main
  * thread. The worker threads above rely on this to touch views, Data and screens.
  */
 private Handler mHandler = new Handler();

 @Override
 public void onResume() {
  super.onResume();
  // Pairs with the onPause call below, so JPush sees each time this screen is shown and hidden.
  JPushInterface.onResume(this);
 }

 @Override
 public void onPause() {
  super.onPause();
  JPushInterface.onPause(this);
 }
	
	/**
	    * 环信登录
	    */

	   public void easymobLogin(final String currentUsername,final String currentPassword) {
		     // Login is asynchronous, and nobody waits for it; its outcome only sets
		     // Data.isHxLogin and, on success, loads chat data.
		     EMClient.getInstance().login(currentUsername,currentPassword,new EMCallBack() {
		        @Override
		        public void onSuccess() {
		        	Data.getInstance().isHxLogin = true;
		            // **** load conversation list here ****
		            EMClient.getInstance().groupManager().loadAllGroups();
		            EMClient.getInstance().chatManager().loadAllConversations();
		            // update current user's display name for APNs
		            boolean updatenick = EMClient.getInstance().updateCurrentUserNick(
		            		DemoApplication.currentUserNick.trim());
		            // A failed nickname update is only logged; the login still counts as
		            // successful.
		            if (!updatenick) {
		                Log.e("LoginActivity", "update current user nick fail");
		            }
		            // 获取sdkHelper中的UserProfileManager对象，通过这个对象获取userProfile属性，发起异步请求获取当前用户属性
		            DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
		        }

		        @Override
		        public void onProgress(int progress, String status) {
		        	// Progress updates also clear the flag, so isHxLogin is true only after
		        	// onSuccess, until a later progress or error callback.
		        	Data.getInstance().isHxLogin = false;
		        }

		        @Override
		        public void onError(int code, String message) {
		        	Data.getInstance().isHxLogin = false;
		        }
		     });
		}
 
}

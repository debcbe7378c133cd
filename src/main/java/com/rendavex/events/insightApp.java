/*
 * Shows the event home screen. If the local event database file is missing, it shows a progress
 * bar and lets refreshDB download the databases, then restarts itself. Otherwise it reads
 * background images, welcome data and side-menu labels for the event ID stored in the
 * "releaseInfo" preferences. It shows each menu button only when a side-menu label contains its
 * word and wires it to another screen. It then starts a background content and image download, and
 * either opens chat (memberID "yes") or shows a login dialog that checks credentials against the
 * local database, copies the user's details into preferences and the checklist database, and
 * registers for chat. Chat setup runs in AsyncTasks that open the shared CommonUtilities
 * connection in the background, then attach a listener on the UI thread that stores incoming chat
 * messages and alerts the user.
 */
package com.rendavex.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Home activity; most fields are filled in onCreate and read later by click listeners, the login
 * dialog and the background tasks declared below.
 */
public class insightApp extends Activity {
	AlertDialog dialog;
	private DataBaseHelperNEW db;
	DataBaseHelperContent dbCon;
	DataBaseHelperChecklist dbConf;
	String[] welcomeText, agenda;
	String[] animationNames;
	String[][] sideMenu, notifications, info;
	 protected boolean _active = true;
	    protected int _splashTime = 1500;
	    int docCount, docConfCount;
	    protected int _flag = 0;
	    TranslateAnimation moveLefttoRight;
	    TranslateAnimation moveOut;
	    AnimationDrawable splashAnimation;
	    ProgressBar progress;
	    SharedPreferences settings;
	private ImageButton buttonOne, buttonTwo, buttonThree, buttonFour, buttonFive, buttonSix, buttonSeven, buttonEight, buttonNine, buttonTen, buttonEleven;
	private static Handler handler;
	private Thread downloadThread;
	File file, newFile;
	/**
	 * Reset to false by onCreate and by most menu listeners before they leave the screen.
	 */
	Boolean moveFlag = false;
	DownloadManager dm;
	/**
	 * Read by downloadPDF4App as its source URL and target file name; that task does not use the
	 * arguments passed to execute.
	 */
	String url, docName;
	Integer onlineFlag;
	String test;
	
	public void onCreate(Bundle savedInstanceState) {
		 	super.onCreate(savedInstanceState);
	        setContentView(R.layout.insight);
	        progress = findViewById(R.id.ProgressBar);
	        progress.setVisibility(View.GONE);
	        // Mode 0 is Context.MODE_PRIVATE; every part of this class uses this same
	        // "releaseInfo" file for event ID, login state and chat IDs.
	        settings = getSharedPreferences("releaseInfo", 0);
	        // Nothing below can load without the event database. So this path shows progress, lets
	        // refreshDB download the file and returns early; refreshDB.onPostExecute restarts this
	        // activity once the file exists.
	        if (!new File(getString(R.string.dataPath) + "database.sqlite").exists()) {
	        	progress.setVisibility(View.VISIBLE);
	        	new refreshDB().execute();
	        	return;
	        }
	        
	        // The helper is opened once for the three startup reads and closed again; listeners
	        // reopen the same db field when they need a lookup. Event ID falls back to 1 when none
	        // is stored.
	        db = new DataBaseHelperNEW(insightApp.this, getString(R.string.dataPath));
	 		db.openDataBase();
	 		animationNames = db.getBackgroundImages(settings.getInt("eventID", 1));
	 		welcomeText = db.getWelcomeInfo(settings.getInt("eventID", 1));
	 		sideMenu = db.getSideMenu(settings.getInt("eventID", 1));
	 		db.close();
	 		
	 		buttonOne = findViewById(R.id.slideButtonOne);
	 		buttonTwo = findViewById(R.id.slideButtonTwo);
	 		buttonThree = findViewById(R.id.slideButtonThree);
	 		buttonFour = findViewById(R.id.slideButtonFour);
	 		buttonFive = findViewById(R.id.slideButtonFive);
	 		buttonSix = findViewById(R.id.slideButtonSix);
	 		buttonSeven = findViewById(R.id.slideButtonSeven);
	 		buttonEight = findViewById(R.id.slideButtonEight);
	 		buttonNine = findViewById(R.id.slideButtonNine);
	 		buttonTen = findViewById(R.id.slideButtonTen);
	 		buttonEleven = findViewById(R.id.slideButtonEleven);
	 		
	 	moveFlag = false;
	 		ImageView imgView = findViewById(R.id.splash_anim_view);
	 		// Builds the background animation from the listed image files; a null name leaves a
	 		// null slot in the array. Any exception while loading images or starting the Animation
	 		// is swallowed, so the screen still opens without the animation.
	 		if(animationNames.length > 0){
	 			try {
	 				Drawable[] animationDrawable = new Drawable[animationNames.length];

	 				for (int r = 0; r < animationNames.length; r++) {
	 					if (animationNames[r] != null) {
	 						animationDrawable[r] = BitmapDrawable.createFromPath(getString(R.string.dataPath) + animationNames[r]);
	 					}
	 				}
	 				Animation splashDrawable = new Animation(animationDrawable);
	 				imgView.setImageDrawable(splashDrawable);
	 				 splashDrawable.startTransition(1000, 3000);
	 				}
	 			catch (Exception e) {
	 				}
	     }
	 		
	 		// Each menu button follows the same rule: if no side-menu label contains its word it
	 		// is hidden and gets no listener, otherwise it gets a listener.
	 		if (checkSideContains("Agenda")){
	 		buttonOne.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				// Resets the stored "keypad" value to 0 before opening NavigationFull.
	 				SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
	 			SharedPreferences.Editor prefEditor = settings.edit();
	 			prefEditor.putInt("keypad", 0);
	 			prefEditor.commit();
	 				Intent intent = new Intent(insightApp.this, NavigationFull.class);
	 				db.openDataBase();
	 				// The parent ID is looked up by the "Agenda" title for the current event and
	 				// passed as a string extra.
	 				intent.putExtra("parentID", String.valueOf(db.getParentID("Agenda",settings.getInt("eventID", 1))));
	 				intent.putExtra("title", "Agenda");
	 				db.close();
	 				intent.putExtra("search", 0);
	 				intent.putExtra("searchString", "");
	 				startActivity(intent);
	 				finish();
	 				// Refresh runs after finish(). Because the progress bar is GONE on this path,
	 				// refreshDB.onPostExecute does nothing visible and only the files are updated.
	 				new refreshDB().execute();
	 			}
	 		});
	 		}
	 		else {
	 			buttonOne.setVisibility(View.GONE);
	 		}
	 		
	 		if (checkSideContains("Calendar")){
	 		buttonTwo.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
	 			SharedPreferences.Editor prefEditor = settings.edit();
	 			prefEditor.putInt("keypad", 0);
	 			prefEditor.commit();
	 				Intent intent = new Intent(insightApp.this, NavigationFull.class);
	 				// Uses a fixed parent ID instead of a database lookup like the Agenda button.
	 				intent.putExtra("parentID", "41");
	 				intent.putExtra("title", "Calendar of Events");
	 				intent.putExtra("search", 0);
	 				intent.putExtra("searchString", "");
	 				startActivity(intent);
	 				finish();
	 				moveFlag = false;
	 			}
	 		});
	 		}
	 		else {
	 			buttonTwo.setVisibility(View.GONE);
	 		}
	 		
	 		if (checkSideContains("General")){
	 		// Unlike most buttons, this one does not call finish(), so Back returns to this
	 		// screen.
	 		buttonThree.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
	 				Intent intent = new Intent(insightApp.this, pageLayoutFull.class);
	 				intent.putExtra("parentID", "0");
	 				db.openDataBase();
	 				// The page ID is looked up by the "General Information" title for the current
	 				// event.
	 				intent.putExtra("pageID", String.valueOf(db.getPageID("General Information",settings.getInt("eventID", 1))));
	 				db.close();
	 				intent.putExtra("source", 1);
	 				startActivity(intent);
	 				moveFlag = false;
	 			}
	 		});
	 		}
	 		else {
	 			buttonThree.setVisibility(View.GONE);
	 		}
	 		 		
	 		if (checkSideContains("Feedback")){
	 			 // Sets "tweet" to 0 and opens whatsOn with the link held in welcomeText[9]; this
	 			 // screen stays open underneath.
	 			 buttonFour.setOnClickListener(new View.OnClickListener() {
	 	        public void onClick(View v) {
	 	        	SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
	 	    		SharedPreferences.Editor prefEditor = settings.edit();
	 	    		prefEditor.putInt("tweet", 0);
	 	    		prefEditor.commit();
	        		Intent intent = new Intent(insightApp.this, whatsOn.class);
	    			intent.putExtra("id", "twitter");
	    			intent.putExtra("link", welcomeText[9]);
			    	startActivity(intent);
	        	}
	        });
	 		}
	 		else {
	 			buttonFour.setVisibility(View.GONE);
	 		}
	 		
	 		if (checkSideContains("Business")){
	 			buttonFive.setOnClickListener(new View.OnClickListener() {
	 	 			public void onClick(View v) {
	 	 				Intent intent = new Intent(insightApp.this, BusinessCardDetails.class);
	 	 				startActivity(intent);
	 	 				finish();
	 	 			}
	 	 		});
	 		}
	 		else {
	 			buttonFive.setVisibility(View.GONE);
	 		}
	 		
	 		if (checkSideContains("Maps")){
	 			buttonSix.setOnClickListener(new View.OnClickListener() {
	 	 			public void onClick(View v) {
	 	 				Intent intent = new Intent(insightApp.this, FloorplanSelector.class);
	 	 				startActivity(intent);
	 	 				finish();
	 	 				moveFlag = false;
	 	 			}
	 	 		});
	 		}
	 		else {
	 			buttonSix.setVisibility(View.GONE);
	 		}
	 		
	 		
	 		if (checkSideContains("Notes")){
	 			buttonSeven.setOnClickListener(new View.OnClickListener() {
	 	 			public void onClick(View v) {
	 	 				Intent intent = new Intent(insightApp.this, notes.class);
	 	 				startActivity(intent);
	 	 				finish();
	 	 				moveFlag = false;
	 	 			}
	 	 		});
	 		}
	 		else {
	 			buttonSeven.setVisibility(View.GONE);
	 		}
	 		
	 		
	 		if (checkSideContains("Document")){
	 			buttonEight.setOnClickListener(new View.OnClickListener() {
	 	 			public void onClick(View v) {
	 	 				Intent intent = new Intent(insightApp.this, HolidayCountdown.class);
	 	 				intent.putExtra("orig", "abstract");
	 	 				startActivity(intent);
	 	 				finish();
	 	 				moveFlag = false;
	 	 			}
	 	 		});
	 		}
	 		else {
	 			buttonEight.setVisibility(View.GONE);
	 		}
	 		
	 		if (checkSideContains("Speaker")){
	 			buttonNine.setOnClickListener(new View.OnClickListener() {
	 	 			public void onClick(View v) {
	 	 				SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
		 			SharedPreferences.Editor prefEditor = settings.edit();
		 			prefEditor.putInt("keypad", 0);
		 			prefEditor.commit();
	 				Intent intent = new Intent(insightApp.this, NavigationFull.class);
	 				intent.putExtra("parentID", "4");
	 				intent.putExtra("title", "Speakers");
	 				intent.putExtra("search", 1);
	 				intent.putExtra("searchString", "");
	 				startActivity(intent);
	 				finish();
	 				moveFlag = false;
	 	 			}
	 	 		});
	 		}
	 		else {
	 			buttonNine.setVisibility(View.GONE);
	 		}
	 		
	 		// Hidden unconditionally and not tied to any side-menu label, unlike the buttons
	 		// above.
	 		buttonTen.setVisibility(View.GONE);
	 		buttonTen.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) {
	 				Intent previewMessage = new Intent(insightApp.this, AtAGlance.class);
	 				startActivity(previewMessage);
	 				finish();
	 				new refreshDB().execute();
	 				moveFlag = false;
	 			}
	 		});

	 		if (checkSideContains("CJBS")){
	 			 // Opens a fixed page ID with parent 0, without a lookup and without finishing
	 			 // this screen.
	 			 buttonEleven.setOnClickListener(new View.OnClickListener() {
	 	        public void onClick(View v) {
	 	    		 Intent intent = new Intent(insightApp.this, pageLayoutFull.class);
	 	    		 intent.putExtra("parentID", "0");
	 	    		 intent.putExtra("pageID", "18");
	 	    		 intent.putExtra("source", 1);
	 	  			 startActivity(intent);
	 	  			 moveFlag = false;
	 	    	 }
	 	      });
	 		}
	 		else {
	 			buttonEleven.setVisibility(View.GONE);
	 		}
	 		
	 		 		
	 		// The left and right menu buttons are hidden; each would open tabView on a different
	 		// tab index.
	 		ImageButton buttonLeft = findViewById(R.id.leftMenuButton);
	 		buttonLeft.setVisibility(View.GONE);
	    	 buttonLeft.setOnClickListener(new View.OnClickListener() {
	 	        public void onClick(View v) {
	 	        	Intent intent = new Intent(insightApp.this, tabView.class);
	 				intent.putExtra("tabID", "0");
	 				startActivity(intent);
	 	    	 }
	 	      });
	    	 
	    	 ImageButton buttonRight = findViewById(R.id.rightMenuButton);
		     buttonRight.setVisibility(View.GONE);
	    	 buttonRight.setOnClickListener(new View.OnClickListener() {
		 	        public void onClick(View v) {
		 	        	Intent intent = new Intent(insightApp.this, tabView.class);
			 			intent.putExtra("tabID", "1");
			 			startActivity(intent);
		 	    	 }
		 	      });
	    	 
	    	 ImageButton logoButton = findViewById(R.id.infoButton);
	    	 // The info button leaves for IntroSelection and finishes this screen.
	    	 logoButton.setOnClickListener(new View.OnClickListener() {
		 	        public void onClick(View v) {
		 	        	Intent intent = new Intent(insightApp.this, IntroSelection.class);
		    			startActivity(intent);
		    			finish();
		 	    	 }
		 	      });
	    	 
	    	 // The web, Facebook and Twitter buttons all start a database refresh and open whatsOn
	    	 // with a different welcomeText entry. Only the Twitter button stores "tweet" as 1;
	    	 // the others store 0.
	    	 ImageButton webButton = findViewById(R.id.webButton);
	    	 webButton.setVisibility(View.GONE);
	    	 webButton.setOnClickListener(new View.OnClickListener() {
		 	      public void onClick(View v) {
		 	    	 new refreshDB().execute();
		 	    	 SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
		    		 SharedPreferences.Editor prefEditor = settings.edit();
		    		 prefEditor.putInt("tweet", 0);
		    		 prefEditor.commit();
		    		 Intent intent = new Intent(insightApp.this, whatsOn.class);
		    		 intent.putExtra("id", "twitter");
		    		 intent.putExtra("link", welcomeText[8]);
				     startActivity(intent);
		 	    	 }
		 	      });
	    	 
	    	 ImageButton facebookButton = findViewById(R.id.facebookButton);
	    	 facebookButton.setOnClickListener(new View.OnClickListener() {
		 	      public void onClick(View v) {
		 	    	 new refreshDB().execute();
		 	    	SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
		    		 SharedPreferences.Editor prefEditor = settings.edit();
		    		 prefEditor.putInt("tweet", 0);
		    		 prefEditor.commit();
		    		Intent intent = new Intent(insightApp.this, whatsOn.class);
		    		intent.putExtra("id", "twitter");
		    		intent.putExtra("link", welcomeText[6]);
				    startActivity(intent);
		 	    	 }
		 	      });
	    	 
	    	 ImageButton twitterButton = findViewById(R.id.twitterButton);
	    	 twitterButton.setOnClickListener(new View.OnClickListener() {
		 	      public void onClick(View v) {
		 	    	 new refreshDB().execute();
		 	    	 SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
		    		 SharedPreferences.Editor prefEditor = settings.edit();
		    		 prefEditor.putInt("tweet", 1);
		    		 prefEditor.commit();
		    		 Intent intent = new Intent(insightApp.this, whatsOn.class);
		    		 intent.putExtra("id", "twitter");
		    		 intent.putExtra("link", welcomeText[3]);
				     startActivity(intent);
		 	    	 }
		 	      });
	    	 
	    	 // dbCon must be created before DownloadFilesTask runs, because that task reads the
	    	 // image list through this field.
	    	 dbCon = new DataBaseHelperContent(insightApp.this, getString(R.string.dataPath));
	    	 new DownloadFilesTask().execute();
	    	 // memberID becomes "yes" only after a successful login in dialogBox, so returning
	    	 // members go straight to chat setup.
	    	 if (settings.getString("memberID", "no").equals("yes"))
	    		 connectChat();
	    	 else
	    		 dialogBox(getString(R.string.activationMessage));
	}
	
	/**
	 * Always returns null.
	 */
	public static String getXML(){
		String newXml = null;
		return newXml;
		}
	
	 /**
	  * Parses an XML string into a DOM Document. Every parse, configuration or I/O error is
	  * printed and yields null, so callers must check for null.
	  */
	 public Document XMLfromString(String xml){
	        Document doc = null;
	         DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	        // block external entities where the parser supports it
	        try {
	            // If the parser does not support these features, the exception is ignored and
	            // parsing goes ahead without them.
	            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (ParserConfigurationException e) {
	        }
	        try {
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            InputSource is = new InputSource();
	            is.setCharacterStream(new StringReader(xml));
	            doc = db.parse(is); 
	        } catch (ParserConfigurationException e) {
	            System.out.println("XML parse error: " + e.getMessage());
	            return null;
	        } catch (SAXException e) {
	            System.out.println("Wrong XML file structure: " + e.getMessage());
	            return null;
	        } catch (IOException e) {
	            System.out.println("I/O exeption: " + e.getMessage());
	            return null;
	        }
	        return doc;
	    }
	 
	 	private void connectChat() {
			// The URL is passed as the task argument, but sendDeviceTokenAsync does not read its
			// arguments.
			String url = getString(R.string.registerURL);
			new sendDeviceTokenAsync().execute(url);
		}
	 	
		 private void checkNotNull(Object reference, String name) {
		    }
	 	
	 	/**
	 	 * Substring match on the first column of each side-menu row: for example, label "Maps"
	 	 * also matches a row titled "Floor Maps". Returns true on the first match and false when
	 	 * sideMenu has no rows.
	 	 */
	 	public Boolean checkSideContains(String label){
			for (int i=0; i < sideMenu.length; i++){
			       if(sideMenu[i][0].contains(label)){
			    	   return true;
			       }
			}
			return false;
		}
	 	
		/**
		 * Kept as fields so the Login listener can read the text after the dialog is built; each
		 * dialogBox call replaces both.
		 */
		private EditText input, pw;
		/**
		 * Builds a modal login dialog with Login, Help and Cancel. A failed login and Cancel both
		 * call dialogBox again with the same message, so the dialog reappears.
		 */
		public void dialogBox(final String message){
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle("Activation");
			alert.setIcon(R.drawable.icon);
			alert.setMessage(message);

			// Set an EditText view to get user input 
			input = new EditText(this);
			input.setHint("Your login");
			input.setLines(1);
			pw = new EditText(this);
			pw.setHint("Your passcode");
			pw.setLines(1);
			LinearLayout ll = new LinearLayout(this);
		    ll.setOrientation(LinearLayout.VERTICAL);
		    ll.addView(input);
		    ll.addView(pw);
			alert.setView(ll);

			alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				db = new DataBaseHelperNEW(insightApp.this, getString(R.string.dataPath));
		 		db.openDataBase();
		 		// The login is lowercased and trimmed before lookup. The passcode is trimmed and
		 		// compared to userInfo[6] ignoring case.
		 		String[] userInfo = db.getUserInfo(input.getText().toString().toLowerCase().trim(), settings.getInt("eventID", 1));
		 		db.close();
		 		if(userInfo[0] != null && pw.getText().toString().trim().equalsIgnoreCase(userInfo[6])){	
				// Copies the matched user's fields into preferences and commits them before the
				// agenda step, which reads bcID back from the same preferences.
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putString("userName", userInfo[0]+" "+userInfo[1]);
				prefEditor.putString("firstname", userInfo[0]);
				prefEditor.putString("lastname", userInfo[1]);
				prefEditor.putString("userEmail", userInfo[2]);
				prefEditor.putString("userLogin", userInfo[5]);
				prefEditor.putString("bcToken", userInfo[8]);
				prefEditor.putString("chatIDComplete", userInfo[4]);
				prefEditor.putString("userType", userInfo[10]);
				prefEditor.putInt("bcID", Integer.parseInt(userInfo[3]));
				// chatIDLogin keeps only the part of userInfo[4] before '@', e.g. "user1@host"
				// becomes "user1".
				prefEditor.putString("chatIDLogin", userInfo[4].split("@")[0]);
				prefEditor.putString("memberID", "yes");
				prefEditor.putString("chatAdd", "yes");
				prefEditor.putInt("delegateID", Integer.parseInt(userInfo[7]));
				prefEditor.commit();
				db.openDataBase();
				// For every personal agenda entry not yet present in the checklist database,
				// copies the session's page text into it.
				String[] result = db.getPersonalAgenda(settings.getInt("bcID", 0));
				db.close();
				DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(insightApp.this, getString(R.string.dataPath));
				dbC.openDataBase();
				for (int r = 0; r < result.length; r++) {
					if (dbC.getAgenda(Integer.parseInt(result[r]))[0] == null) {
						DataBaseHelperNEW db = new DataBaseHelperNEW(insightApp.this, getString(R.string.dataPath));
						db.openDataBase();
						info = db.getPageText(Integer.parseInt(result[r]));
						db.close();
						// Converts the "yyyy-MM-dd HH:mm:ss" start value into "dd MMM yyyy". If
						// parsing fails, dateString stays empty and the insert still runs.
						String dateString = "";
						String inputPattern = "yyyy-MM-dd HH:mm:ss";
						String outputPattern = "dd MMM yyyy";
						SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
						SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
						Date date = null;
						try {
							date = inputFormat.parse(info[0][14]);
							dateString = outputFormat.format(date);
						} catch (Exception e) {
						}
						if (info[0] != null) {
							// substring(11, 16) takes the HH:mm part of a "yyyy-MM-dd HH:mm:ss"
							// value, since characters 11 to 15 are the hour, colon and minute.
							dbC.insertAgenda(Integer.parseInt(result[r]), info[0][14].substring(11, 16).trim(),
									info[0][13].substring(11, 16).trim(), dateString, "session", info[0][3], info[0][15].trim(), "", "");
						}
					}
				}
				// Fields are joined with '^'; empty slots are kept as consecutive separators so
				// positions stay fixed, and the string ends with "NA".
				String qrString = userInfo[0]+"^"+userInfo[1]+"^"+userInfo[9]+"^"+"^"+"^"+userInfo[2]+"^^^^^^^NA";
				dbC.insertPersonalDetails(userInfo[0], userInfo[1], userInfo[9], "",  "", userInfo[2], "", "", "", "", "", "", "", qrString);
				dbC.close();
				// Starts chat registration and opens a fresh instance of this activity; that
				// instance sees memberID "yes" and calls connectChat.
				registerChat();
				startActivity(new Intent(insightApp.this, insightApp.class));
		}
				else {
					Toast.makeText(insightApp.this, "Your login has not been recognised. Please try again.", Toast.LENGTH_SHORT).show();
					dialogBox(message);
				}
			}

			private void registerChat() {
				String url = getString(R.string.chatRegister);
				new removeChatAsync().execute(url);
			}
	
				// Runs in the background: sends two GET requests that set chatDisplay and
				// registrationStatus to 1 for this user, logs each response, then opens the shared
				// chat connection if the device is online.
				class removeChatAsync extends AsyncTask<String, String, String> {

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						
					}

					@Override
					protected String doInBackground(String... urls) {
						 try {
							DefaultHttpClient httpclient = new DefaultHttpClient();
							
							// The URL path carries the stored bcID and bcToken. The defaults 0 and
							// "none" apply only if login has not stored them.
							String urlString = getString(R.string.cmsurl)+"/device/user/update/" + settings.getInt("bcID", 0) + "/" + settings.getString("bcToken", "none") + "/chatDisplay/1";
					    	HttpGet httpget = new HttpGet(urlString);
					    
					    	HttpResponse response = httpclient.execute(httpget);
							
							BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
							StringBuffer sb = new StringBuffer("");
							String line = "";
							String NL = System.getProperty("line.separator");
							while ((line = in.readLine()) != null) {
								sb.append(line + NL);
							}
							in.close();
							// Each request uses its own client, and each client's connection
							// manager is shut down after the body is read.
							httpclient.getConnectionManager().shutdown();
							String result = sb.toString();
							Log.v("My Response :: ", result);
							
							DefaultHttpClient httpclient1 = new DefaultHttpClient();
							urlString = getString(R.string.cmsurl)+"/device/user/update/" + settings.getInt("bcID", 0) + "/" + settings.getString("bcToken", "none") + "/registrationStatus/1";
					    	HttpGet httpget1 = new HttpGet(urlString);
					    
					    	response = httpclient1.execute(httpget1);
							
							BufferedReader in1 = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
							StringBuffer sb1 = new StringBuffer("");
							NL = System.getProperty("line.separator");
							while ((line = in1.readLine()) != null) {
								sb1.append(line + NL);
							}
							in1.close();
							httpclient1.getConnectionManager().shutdown();
							result = sb1.toString();
							Log.v("My Response :: ", result);
						 
							// The chat connection is opened here, not in onPostExecute, because
							// Android does not allow network access on the UI thread.
							ConnectionDetector cd;
							cd = new ConnectionDetector(getApplicationContext());
							if (cd.isConnectingToInternet()) {
								SmackAndroid.init(insightApp.this);
								settings = getSharedPreferences("releaseInfo", 0);
								// Initialize shared class
								CommonUtilities.setConnection(insightApp.this, settings.getString("chatIDLogin", "none"));
							}
							return null;
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
								
								return null;
							}
				
						@Override
						protected void onPostExecute(String result) {
							
							ConnectionDetector cd;
							// check if the device has connection
							cd = new ConnectionDetector(getApplicationContext());
							// Runs on the UI thread after doInBackground, so the listener is added
							// only after CommonUtilities.setConnection has been attempted.
							if (cd.isConnectingToInternet()) {

								

								// Only messages of type chat reach the listener.
								PacketFilter filter = new MessageTypeFilter(Message.Type.chat);

								CommonUtilities.connection.addPacketListener(new PacketListener() {
									public void processPacket(Packet packet) {

										final Message message = (Message) packet;
										if (message.getBody() != null) {
											// The bare address drops the resource part of the
											// sender's address.
											String fromName = StringUtils.parseBareAddress(message.getFrom());
											String body = message.getBody();
											DelayInformation inf = null;
											try {
												// A delay extension carries the original send time
												// of a message delivered late; without it, the
												// current time is used.
												inf = (DelayInformation) packet.getExtension("x", "jabber:x:delay");
											} catch (Exception e) {
											}
											Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
											String s = formatter.format(Calendar.getInstance().getTime());
											if (inf != null) {
												Date date = inf.getStamp();
												s = formatter.format(date);

											}
											// Each message is written to both the history and the
											// offline-message tables, marked "notYou" as incoming.
											DataBaseHelperChecklist db = new DataBaseHelperChecklist(insightApp.this, getString(R.string.dataPath));
											db.openDataBase();
											db.insertHistory(s, body, fromName, "notYou");
											db.insertOfflineMessages(s, body, fromName, "notYou");
											db.close();
											CommonUtilities.CreateNotificacion(insightApp.this);
											// processPacket runs off the UI thread, so the toast
											// is posted with runOnUiThread.
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(insightApp.this, "You have new chat messages", Toast.LENGTH_SHORT).show();
												}
											});
										}
									}
								}, filter);
							}

						}

					}
				});
			 alert.setNeutralButton("Help", new DialogInterface.OnClickListener() {
			  // Opens an email-client chooser with the login-help subject, which includes the app
			  // name, and a prompt in the body.
			  public void onClick(DialogInterface dialog, int whichButton) {

			    final Intent email = new Intent(android.content.Intent.ACTION_SEND);
				String recipient = "support@helpdesk.example";
				email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { recipient });
				email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Login Help: " + getString(R.string.app_name));
				email.putExtra(android.content.Intent.EXTRA_TEXT, "Please confirm your login details here and we will get back to you as soon as possible:");
				email.setType("message/rfc822");
				startActivity(Intent.createChooser(email, "Choose an Email client :"));
			  }
			});
			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				// Cancel reopens the same dialog.
				public void onClick(DialogInterface dialog, int whichButton) {
					dialogBox(message);
				}
			});

		alert.show();
		}
	
	/**
	 * Back closes this screen instead of using the default back handling.
	 */
	public void onBackPressed() {
		finish();
	}
	          
	/**
	 * Downloads content.sqlite, then fetches the images it lists. Names containing "agenda" or
	 * "plan" are deleted and downloaded again on every run. Other names are fetched only when
	 * missing and not containing "pdf".
	 */
	private class DownloadFilesTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object... params) {
			String url;
			DownloadManager dm = new DownloadManager();
			dm.DownloadFromUrl(getString(R.string.contentURL), "content.sqlite");
			dbCon.openDataBase();
			String[] images = dbCon.getImages();
			dbCon.close();
			
			for (int r = 0; r < images.length; r++) {
				File file = new File(getString(R.string.dataPath) + images[r]);
				if (images[r].contains("agenda") || images[r].contains("plan")) {
					if (file.exists()) {
						file.delete();
					}
					 url = getString(R.string.imageURL) + images[r];
						dm.DownloadFromUrl(url, images[r]);
				}
				// exists() checks the disk again, so a refreshed "plan" image is not downloaded
				// twice. For example, "floorplan.png" is refreshed every run, while a missing
				// "logo.png" is fetched once.
				if (!file.exists() && !images[r].contains("pdf")) {
					url = getString(R.string.imageURL) + images[r];
					dm.DownloadFromUrl(url, images[r]);
				}
			}
			return null;
		}
	}

		/**
		 * Waits 500 ms, then posts MyRunnable to handler so the animation runs on that handler's
		 * thread.
		 */
		private class MyThread extends Thread {

			public void run() {
				try {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					handler.post(new MyRunnable());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	
			/**
			 * Slides buttons one to ten left by 75 percent of buttonOne's drawable width and
			 * leaves them there because fill-after is set.
			 */
			private class MyRunnable implements Runnable {

				public void run() {
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);	
					int transform = buttonOne.getDrawable().getBounds().width();
					// Integer division runs first. For example, width 250 gives 250/100 = 2, times
					// 75 = 150, so the offset is -150. Any width under 100 gives 0.
					int transformInt = -(transform/100*75);

					moveLefttoRight = new TranslateAnimation(0, transformInt, 0, 0);
					moveLefttoRight.setDuration(1000);
					moveLefttoRight.setFillAfter(true);

					// Zero in every direction, so it moves nothing when used.
					moveOut = new TranslateAnimation(0, 0, 0, 0);
					moveOut.setDuration(1000);
					moveOut.setFillAfter(true);

					buttonOne.startAnimation(moveLefttoRight);
					buttonTwo.startAnimation(moveLefttoRight);
					buttonThree.startAnimation(moveLefttoRight);
					buttonFour.startAnimation(moveLefttoRight);
					buttonFive.startAnimation(moveLefttoRight);
					buttonSix.startAnimation(moveLefttoRight);
					buttonSeven.startAnimation(moveLefttoRight);
					buttonEight.startAnimation(moveLefttoRight);
					buttonNine.startAnimation(moveLefttoRight);
					buttonTen.startAnimation(moveLefttoRight);
				}
			}

			/**
			 * Starts splashAnimation when run.
			 */
			class Starter implements Runnable {
				public void run() {
						splashAnimation.start();
		        }
			}
				
			/**
			 * Downloads the file at the url field into docName. It returns "success" even when the
			 * download threw an exception.
			 */
			class downloadPDF4App extends AsyncTask<String, String, String> {

				@Override
				protected String doInBackground(String... urls){
					
					try{
						DownloadManager dm = new DownloadManager();
						dm.DownloadFromUrl(url,docName);
						}catch (Exception e) {
						e.printStackTrace();
							}
					return "success";
				}

			}
			
	/**
	 * Downloads the three database files in order, with the event database last. Any exception
	 * stops the rest and leaves the result "error", but onPostExecute checks the file on disk
	 * instead of this result.
	 */
	private class refreshDB extends AsyncTask<String,String,String> {
		     @Override
		     protected void onPreExecute()
		     {      
		            super.onPreExecute();
		           
		     }

		     protected String doInBackground(String... params)
		     {
		    	 String s = "error";
		    	 
		    	 try{
		    		 DownloadManager dm = new DownloadManager();
		    		 dm.DownloadFromUrl(getString(R.string.databaseURL),"MHL_Content.sqlite");
		    		 dm.DownloadFromUrl(getString(R.string.contentURL),"content.sqlite");
		    		 dm.DownloadFromUrl(getString(R.string.newDatabaseURL),"database.sqlite");
		    		 s = "success"; 
		    		 }
		    	 	catch(Exception e){
		    	 	}
		    	 return s;
		     }
		     @Override
		     protected void onPostExecute(String result){
		    	 // Acts only on the first-launch path, where onCreate made the progress bar
		    	 // visible. Refreshes started from buttons leave it GONE and end here silently.
		    	 if (progress.getVisibility() == View.VISIBLE) {
		    		 progress.setVisibility(View.GONE);
		    		 if (new File(getString(R.string.dataPath) + "database.sqlite").exists()) {
		    			 // Restarting the activity lets onCreate run its full path now that the
		    			 // event database exists.
		    			 startActivity(new Intent(insightApp.this, insightApp.class));
		    			 finish();
		    		 } else
		    			 Toast.makeText(insightApp.this, "The event could not be loaded. Please check your connection and try again.", Toast.LENGTH_LONG).show();
		    	 }
		     }

		}

	/**
	 * Opens the shared chat connection for a logged-in member in the background, then adds the
	 * incoming chat-message listener on the UI thread, as removeChatAsync does.
	 */
	class sendDeviceTokenAsync extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				ConnectionDetector cd;
				// check if the device has connection
					cd = new ConnectionDetector(getApplicationContext());
					// Connection setup happens only when online; any exception is printed, and
					// onPostExecute still runs.
					if (cd.isConnectingToInternet()) {
						SmackAndroid.init(insightApp.this);
						settings = getSharedPreferences("releaseInfo", 0);
						// Initialize shared class
						CommonUtilities.setConnection(insightApp.this, settings.getString("chatIDLogin", "none"));
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			ConnectionDetector cd;
			// check if the device has connection
			cd = new ConnectionDetector(getApplicationContext());
			// Checks connectivity again before adding the listener, because
			// CommonUtilities.connection is set only when the background check passed.
			if (cd.isConnectingToInternet()) {

				PacketFilter filter = new MessageTypeFilter(Message.Type.chat);

				CommonUtilities.connection.addPacketListener(new PacketListener() {
					public void processPacket(Packet packet) {

						final Message message = (Message) packet;
						// Messages without a body are ignored; the rest are stored with their
						// sender and time, and the user gets a notification and a toast.
						if (message.getBody() != null) {
							String fromName = StringUtils.parseBareAddress(message.getFrom());
							String body = message.getBody();
							DelayInformation inf = null;
							try {
								inf = (DelayInformation) packet.getExtension("x", "jabber:x:delay");
							} catch (Exception e) {
							}
							Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
							String s = formatter.format(Calendar.getInstance().getTime());
							if (inf != null) {
								Date date = inf.getStamp();
								s = formatter.format(date);

							}
							DataBaseHelperChecklist db = new DataBaseHelperChecklist(insightApp.this, getString(R.string.dataPath));
							db.openDataBase();
							db.insertHistory(s, body, fromName, "notYou");
							db.insertOfflineMessages(s, body, fromName, "notYou");
							db.close();
							CommonUtilities.CreateNotificacion(insightApp.this);
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(insightApp.this, "You have new chat messages", Toast.LENGTH_SHORT).show();
								}
							});
						}

					}
				}, filter);
			}

		}

	}
}

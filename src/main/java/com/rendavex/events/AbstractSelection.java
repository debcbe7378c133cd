/*
 * Shows a menu screen whose buttons open the programme listing, rebuild and open the personal
 * agenda, or return to insightApp. When the "releaseInfo" preferences do not hold memberID "yes",
 * it first shows an activation dialog. A successful login stores the member's details in those
 * preferences and copies missing agenda items into the checklist database. It then posts the login
 * to a chat registration URL in the background and attaches a listener that saves incoming chat
 * messages. Two AsyncTasks download from the url field, one through DownloadManager and one by
 * streaming into file.
 */
package com.rendavex.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackAndroid;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;

public class AbstractSelection extends Activity{

	/**
	 * docName, url and file are read only by the download tasks, so they must be assigned before
	 * either task is executed.
	 */
	String docName, url;
	private ImageButton  backButton, programmeButton, myAgendaButton;
	File file;
	DataBaseHelperNEW db;
	/**
	 * Assigned in onCreate; the click handlers and the login dialog read this field, so they
	 * depend on onCreate having run first.
	 */
	SharedPreferences settings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.abstractselection);
		
		// A missing memberID defaults to "no", so any stored value other than "yes" brings up the
		// activation dialog.
		settings = getSharedPreferences("releaseInfo", 0);
		if (!settings.getString("memberID", "no").equals("yes"))
			dialogBox(getString(R.string.activationMessage));
		
		programmeButton = findViewById(R.id.programme);
		programmeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
				SharedPreferences.Editor prefEditor = settings.edit();
				// commit writes synchronously, so keypad is stored as 0 before NavigationFull
				// starts and reads it.
				prefEditor.putInt("keypad", 0);
				prefEditor.commit();	

				Intent intent = new Intent(AbstractSelection.this, NavigationFull.class);
				intent.putExtra("parentID", "2");
				intent.putExtra("title", "Programme");
				// search 0 with an empty searchString opens the listing without a search.
				intent.putExtra("search", 0);
				intent.putExtra("searchString", "");
				startActivity(intent);
				finish();
			}
		});
		
		
		myAgendaButton = findViewById(R.id.myagenda);
		myAgendaButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 // The db field is replaced on every click, and both databases are closed at the
				 // end of this handler.
				 db = new DataBaseHelperNEW(AbstractSelection.this, getString(R.string.dataPath));
				 db.openDataBase();	
				 
				// Agenda ids come back as strings for the stored bcID (0 before activation), and
				// each one is parsed to an int below.
				String[] result = db.getPersonalAgenda(settings.getInt("bcID", 0)); 
				
				DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(AbstractSelection.this, getString(R.string.dataPath));
				dbC.openDataBase();
				
				for (int r = 0; r < result.length; r++){		
						   // Column 14 of row 0 supplies both the date and the first time, and
						   // column 13 supplies the second time.
						   info = db.getPageText(Integer.parseInt(result[r]));
						   
						   String dateString = "";
						   
						   String inputPattern = "yyyy-MM-dd HH:mm:ss";
				    	   String outputPattern = "dd MMMM yyyy";
				    	   // Example: "2015-06-04 09:30:00" parses to "04 June 2015", and
				    	   // substring(11,16) of the same value gives "09:30". If parsing fails,
				    	   // dateString stays empty and the row is still inserted.
				    	   SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
				    	   SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
				    	   
				    	   try {
				    	   	Date date = inputFormat.parse(info[0][14]);
				    	   	dateString = outputFormat.format(date);
				       
				    	   } catch (Exception e) 
				    	    {     
				    	   }
						   
						if (info[0] != null){
							// Deleting before inserting keeps one checklist row per session id, so
							// repeated clicks refresh rows rather than add more.
							dbC.deleteAgenda(Integer.parseInt(result[r]));
							dbC.insertAgenda(Integer.parseInt(result[r]), info[0][14].substring(11,16).trim(), info[0][13].substring(11,16).trim(), dateString, "session", info[0][3], info[0][15].trim(), "", "");
						}
				}

				// All meeting rows are cleared and then rebuilt from the origin and approver
				// queries, so the list follows the current database.
				dbC.deleteMeetingBookingAgendas();
				// Row layout as used here: 0 is the id, 1 gives the date and first time, 2 gives
				// the second time, and 4 to 6 fill the remaining fields, all labelled "Meeting".
				String[][] meetingResult = db.getOriginMeeting(settings.getInt("bcID", 0)); 
				
				for (int r = 0; r < meetingResult.length; r++){
					   String dateString = "";
					   
					   String inputPattern = "yyyy-MM-dd HH:mm:ss";
			    	   String outputPattern = "dd MMMM yyyy";
			    	   SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
			    	   SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
			    	   
			    	   try {
			    	   	Date date = inputFormat.parse(meetingResult[r][1]);
			    	   	dateString = outputFormat.format(date);
			       
			    	   } catch (Exception e) 
			    	    {     
			    	   }
					   
					if (meetingResult[r][0] != null){
						dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), meetingResult[r][1].substring(11,16).trim(), meetingResult[r][2].substring(11,16).trim(), dateString, "session", "Meeting", meetingResult[r][4].trim(), meetingResult[r][5], meetingResult[r][6]);
					}
				}
				
				// The same conversion is repeated for meetings where the stored bcID is the
				// approver.
				meetingResult = db.getApproverMeeting(settings.getInt("bcID", 0)); 
				
				for (int r = 0; r < meetingResult.length; r++){
					   String dateString = "";
					   
					   String inputPattern = "yyyy-MM-dd HH:mm:ss";
			    	   String outputPattern = "dd MMMM yyyy";
			    	   SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.UK);
			    	   SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.UK);
			    	   
			    	   try {
			    	   	Date date = inputFormat.parse(meetingResult[r][1]);
			    	   	dateString = outputFormat.format(date);
			       
			    	   } catch (Exception e) 
			    	    {     
			    	   }
					   
					if (meetingResult[r][0] != null){
						dbC.insertAgenda(Integer.parseInt(meetingResult[r][0]), meetingResult[r][1].substring(11,16).trim(), meetingResult[r][2].substring(11,16).trim(), dateString, "session", "Meeting", meetingResult[r][4].trim(), meetingResult[r][5], meetingResult[r][6]);
					}
				}

				// Both databases are closed before MyAgendaListing starts and reads the rebuilt
				// rows.
				dbC.close();
		    	db.close();

				Intent myAgenda = new Intent(AbstractSelection.this, MyAgendaListing.class);
			    myAgenda.putExtra("level", 1);
		    	startActivity(myAgenda);	

				finish();
			}
		});
		
		
		backButton = findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			onBackPressed();
			}
		});
		
		
	}
	/**
	 * Back always restarts insightApp and finishes this screen instead of returning along the back
	 * stack; backButton routes here too.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(AbstractSelection.this, insightApp.class);
		startActivity(intent);	
		
		finish();
	}	
	
	
	
	
	String identifier;
	/**
	 * info holds page-text rows for the agenda rebuild, and agenda holds one row copied during
	 * activation.
	 */
	String[][] info;
	DataBaseHelperContent dbCon;
	String[] welcomeText, agenda;
	 
	/**
	 * Builds the activation dialog with login and passcode fields stacked vertically. A failed
	 * lookup shows a toast and calls this method again with the same message, so the dialog keeps
	 * returning until a login succeeds or Cancel is chosen.
	 */
	public void dialogBox(final String message){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Activation");
		alert.setIcon(R.drawable.icon);
		alert.setMessage(message);

		final EditText input = new EditText(this);
		input.setHint("Your login");
		input.setLines(1);
		
		final EditText pw = new EditText(this);
		pw.setHint("Your passcode");
		pw.setLines(1);
		
		LinearLayout ll = new LinearLayout(this);
	    ll.setOrientation(LinearLayout.VERTICAL);
	   
	    ll.addView(input);
	    ll.addView(pw);
	    
	    alert.setView(ll);

		alert.setPositiveButton("Login", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
			  
			  dbCon = new DataBaseHelperContent(AbstractSelection.this, getString(R.string.dataPath));
			  dbCon.openDataBase();
			  
			  // Both inputs are lowercased, trimmed and joined into one key, so " Ann " and "X1"
			  // become "annx1". A non-null memberInfo[0] marks a match.
			  String[] memberInfo = dbCon.getMemberID(input.getText().toString().toLowerCase().trim()+pw.getText().toString().toLowerCase().trim());					  
			  dbCon.close();
			  
			  if (memberInfo[0] != null){
					// Index use: 0 first name, 1 last name, 2 email, 3 bcID, 4 full chat ID, 5
					// login, 7 delegate ID, 8 token. chatIDLogin keeps the part of 4 before "@",
					// so "a1@host" gives "a1".
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("userName", memberInfo[0] + " " + memberInfo[1]);
					prefEditor.putString("firstname", memberInfo[0]);
					prefEditor.putString("lastname", memberInfo[1]);
					prefEditor.putString("userEmail", memberInfo[2]);
					prefEditor.putString("userLogin", memberInfo[5]);
					prefEditor.putString("bcToken", memberInfo[8]);
					prefEditor.putString("chatIDComplete", memberInfo[4]);
					prefEditor.putInt("bcID", Integer.parseInt(memberInfo[3]));				
					prefEditor.putString("chatIDLogin", memberInfo[4].split("@")[0]);

				    // memberID "yes" is the value onCreate checks, so once committed the dialog
				    // stops appearing.
				    prefEditor.putString("memberID", "yes");
				    prefEditor.putString("chatAdd", "yes");
				    
				    prefEditor.putInt("delegateID", Integer.parseInt(memberInfo[7]));
					
					prefEditor.commit();	
					
					// dbCon was closed after the lookup, so it is reopened for the agenda query.
					dbCon.openDataBase();
					String[] result = dbCon.getPersonalAgenda(settings.getString("chatIDComplete", "no"));
					dbCon.close();

					DataBaseHelperChecklist dbC = new DataBaseHelperChecklist(AbstractSelection.this, getString(R.string.dataPath));
					dbC.openDataBase();
					
					for (int r = 0; r < result.length; r++){
						 
						// Only ids with no checklist row yet are copied, so existing agenda
						// entries are kept as they are; a DataBaseHelper is opened and closed for
						// each missing id.
						if (dbC.getAgenda(Integer.parseInt(result[r]))[0] == null){																	
						   DataBaseHelper db = new DataBaseHelper(AbstractSelection.this, getString(R.string.dataPath));
						   db.openDataBase();						
						   agenda = db.getAgenda(Integer.parseInt(result[r]));
						 
						   if (agenda[0] != null)
							   dbC.insertAgenda(Integer.parseInt(agenda[0]), agenda[1], agenda[2], agenda[3], agenda[4], agenda[5]); 
							   
							db.close();
	    				}
				}
				dbC.close();
				
				// Runs only after the commit, because the background task reads userLogin and
				// chatIDLogin from the preferences.
				registerChat();
				
				// Unlike Cancel, this path starts insightApp without calling finish().
				Intent i = new Intent(AbstractSelection.this, insightApp.class);
				startActivity(i);
				  
			  }else{
			  
				  Toast.makeText(AbstractSelection.this, "Your login has not been recognised. Please try again.", Toast.LENGTH_SHORT).show();
				  dialogBox(message);  	  
			  }				  
		  }

			private void registerChat() {
				String url = getString(R.string.chatRegister);
	        	// The chat registration URL comes from a string resource and is passed as the
	        	// task's only argument.
	        	new removeChatAsync().execute(url);	
	        	
			}
			
			// The registration POST and connection setup run in doInBackground; onPostExecute then
			// attaches a message listener on the UI thread.
			class removeChatAsync extends AsyncTask<String, String, String> {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected String doInBackground(String... urls) {
					SharedPreferences settings = getSharedPreferences("releaseInfo", 0);
				    HttpClient hc = new DefaultHttpClient();  
				    HttpPost postMethod = new HttpPost(urls[0]);  
				    
				    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);  
				    // The form body has a single field, "email", carrying the stored userLogin, or
				    // "none" if it is absent.
				    nameValuePairs.add(new BasicNameValuePair("email", settings.getString("userLogin", "none")));  
				    		        
				    try {
						postMethod.setEntity(new UrlEncodedFormEntity(nameValuePairs));
						   
						// The response is not read. An IOException here skips the shutdown and the
						// chat connection setup, and only prints the stack trace.
						hc.execute(postMethod); 
						hc.getConnectionManager().shutdown();
						
						ConnectionDetector cd = new ConnectionDetector(getApplicationContext());				
		    			// SmackAndroid.init must run before CommonUtilities.setConnection, which
		    			// connects with chatIDLogin only when ConnectionDetector reports
		    			// connectivity.
		    			if (cd.isConnectingToInternet()){ 
							   SmackAndroid.init(AbstractSelection.this); 
							   settings = getSharedPreferences("releaseInfo", 0);	
							   CommonUtilities.setConnection(AbstractSelection.this, settings.getString("chatIDLogin", "none"));
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();  
					} catch (IOException e) {
						e.printStackTrace();
					}
			        return null;
				}
				
				protected void onPostExecute(String result) {
					ConnectionDetector cd = new ConnectionDetector(getApplicationContext());				
	    			// Connectivity is checked again before the listener is added to
	    			// CommonUtilities.connection, which is set by doInBackground.
	    			if (cd.isConnectingToInternet()){
	    				PacketFilter filter = new MessageTypeFilter(Message.Type.chat);  
	                
	    				CommonUtilities.connection.addPacketListener(new PacketListener() {  	   
            
	    				// Smack delivers packets off the UI thread, so the toast below is posted
	    				// through runOnUiThread.
	    				public void processPacket(Packet packet) {
      				
	    					final Message message = (Message) packet;
	    						// Messages without a body are ignored.
	    						if (message.getBody() != null){
	    							// The sender is reduced to its bare address, so
	    							// "a1@host/phone" becomes "a1@host".
	    							String fromName = StringUtils.parseBareAddress(message.getFrom());
	    							String body =  message.getBody();
            	
	    							DelayInformation inf = null;
	    							try {
	    								// The "jabber:x:delay" extension carries the original send
	    								// time of delayed messages; any exception leaves inf null,
	    								// and the current time is used instead.
	    								inf = (DelayInformation)packet.getExtension("x", "jabber:x:delay");
	    							} catch (Exception e){
	    							
	    							}
            				String s;
            				Format formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            				// Example: a time of 4 June 2015 09:30 formats as "04-06-2015 09:30".
            				s = formatter.format(Calendar.getInstance().getTime());

            				if (inf != null){
            					Date date = inf.getStamp();
            					s = formatter.format(date);
            				}            		 
	    						DataBaseHelperChecklist db = new DataBaseHelperChecklist(AbstractSelection.this, getString(R.string.dataPath));
	    						db.openDataBase();
	    						// Each message is written to both the history and offline-message
	    						// tables and tagged "notYou" as incoming.
	    						db.insertHistory(s, body, fromName, "notYou");
	    						db.insertOfflineMessages(s, body, fromName, "notYou");
	    						db.close();
            							
	    						CommonUtilities.CreateNotificacion(AbstractSelection.this);
            							
	    						runOnUiThread(new Runnable() {
	    							public void run() {
	    								Toast.makeText(AbstractSelection.this, "You have new chat messages", Toast.LENGTH_SHORT).show();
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
			  public void onClick(DialogInterface dialog, int whichButton) {
				  Intent email = new Intent(Intent.ACTION_SEND);
				  email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@helpdesk.example"});      
				  // The chooser opens a send intent prefilled with a support recipient and the app
				  // name in the subject.
				  email.putExtra(Intent.EXTRA_SUBJECT, "Login Help: " +  getString(R.string.app_name));
				  email.putExtra(Intent.EXTRA_TEXT, "Please confirm your login details here and we will get back to you as soon as possible:");
				  //need this to prompts email client only
				  email.setType("message/rfc822");

				  startActivity(Intent.createChooser(email, "Choose an Email client :"));
			  }
			});

		// Cancel leaves memberID unset, so the dialog appears again the next time this screen
		// opens.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		   // Canceled.
			  Intent i = new Intent(AbstractSelection.this, insightApp.class);
			  startActivity(i);
			  
				finish();
			  
		  }
		});

		alert.show();
	}

	
	class downloadPDF4App extends AsyncTask<String, String, String> {		
		/**
		 * Reads the url and docName fields rather than its arguments, and returns "success" even
		 * when the download throws.
		 */
		protected String doInBackground(String... urls) {
			try {	
				DownloadManager dm = new DownloadManager();
			    dm.DownloadFromUrl(url, docName);
			} catch (Exception e) {
				e.printStackTrace();
			}
	 
			return "success";
	    }
	}

	class downloadPDF4Email extends AsyncTask<String, String, String> {		
		protected String doInBackground(String... urls) {
			FileOutputStream f = null;
			HttpURLConnection c = null;
			try {
					// An existing file is reused without downloading again.
					if (!file.exists()) {
						f = new FileOutputStream(file);
						   
						URL u = new URL(url);
				        c = (HttpURLConnection) u.openConnection(); 				       
				        c.setRequestMethod("GET");
				        c.connect();
				
				        InputStream in = c.getInputStream();
				
				        byte[] buffer = new byte[1024];
				        int len1 = 0; 				       
				        // Copies in 1024-byte chunks until read returns -1.
				        while ( (len1 = in.read(buffer)) > 0 ) 
				        	f.write(buffer,0, len1);
				        
				        f.close();
					}				       				        
			} catch (Exception e) {
				e.printStackTrace();
				// On failure the partly written file is closed and deleted, so a later run
				// downloads it again instead of reusing a truncated copy.
				if (f != null) {
					try {
						f.close();
					} catch (IOException e1) {
					}
					file.delete();
				}
			} finally {
				// finally disconnects whether the copy succeeded or failed.
				if (c != null)
					c.disconnect();
			}
			
			// Both the success and failure paths return "success".
			return "success";
	    }
	}
}

/*
 * Builds the navigation drawer as an expandable list of eight top-level rows, where the FAQ row
 * expands into child rows, and gives each row a click listener keyed by its item constant. Each
 * constant is both the index into the title and icon resource arrays and the switch key that picks
 * the click behaviour. Clicks log events through getTracker and FlurryUtility, then start
 * activities, open the email app, show dialogs or fetch the demo video URL. The URL fetch runs
 * through ServerRequesterAsyncTask and returns to webpageLoadListener, which caches it in
 * ApplicationDataManager so later clicks play it without a request. The account screen is started
 * with request code 134, and a RESULT_OK for that code logs out and finishes the host activity.
 */
package com.meltaza.homekeepruserapp.fragments.hamburgermenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.meltaza.homekeeprproapp.MeltaZaProApplication;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.ImageResourceHelper;
import com.meltaza.homekeepruserapp.activities.AccountActivity;
import com.meltaza.homekeepruserapp.activities.BaseActivity;
import com.meltaza.homekeepruserapp.activities.LocalMessagesActivity;
import com.meltaza.homekeepruserapp.activities.ManageHomesActivty;
import com.meltaza.homekeepruserapp.activities.TutorialActivity;
import com.meltaza.homekeepruserapp.activities.WebPageLoadActivity;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseArrayData;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.request.url.GetVideoUrlData;
import com.meltaza.homekeepruserapp.datamodels.response.GetDemoVideoUrlResponse;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserDetailsResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnBusinessOperationListener;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeepruserapp.datasource.web.ServerRequesterAsyncTask;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.WebPageLoadFragment;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.GAUtilsUser;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;
import com.meltaza.homekeepruserapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class which displays the Left panel in the app. It uses NavDrawerListAdapter to render the
 * navigation options and icons.
 */
public class HamburgerMenuFragment extends Fragment {
	
	/**
	 * Expandable list inside the inflated drawer layout; it receives the adapter built in
	 * onCreateView.
	 */
	private ExpandableListView mDrawerList;
	
	//Navigation drawer item positions
	private static final int RETURN_TO_AGENT_APP_ITEM = 0;
	/**
	 * Each value is at once an index into userapp_nav_drawer_items and userapp_nav_drawer_icons
	 * and a case in getOnClickListener, so the resource arrays must keep their entries in this
	 * numeric order; the order shown on screen is set separately in onCreateView.
	 */
	private static final int MANAGE_HOMES_ITEM = 1;
	private static final int HOME_VALUATION_ITEM = 2;
	private static final int CONTACT_MELTAZA_ITEM = 3;
	private static final int FAQ_ITEM = 4;
	private static final int TERMS_OF_SERVICE_ITEM = 5;
	private static final int PRIVACY_POLICY_ITEM = 6;
	private static final int SEE_TUTORIAL_ITEM = 7;
	private static final int RATE_THIS_APP_ITEM = 8;
	private static final int ACCOUNT_ITEM = 9;
	private static final int VIDEO_LINK = 10;
	private static final int DIRECTORY_SOURCE = 11;
	/**
	 * This is the highest index read, so both resource arrays need at least 13 entries or the
	 * lookups in onCreateView fail.
	 */
	private static final int LOCAL_ITEM = 12;
	/**
	 * Top-level rows in display order; only the FAQ row has children, held in the map passed to
	 * the adapter.
	 */
	private ArrayList<NavDrawerItem> navDrawerItems;
    private NavDrawerListAdapter adapter;
    private String[] navMenuTitles;
    /**
     * Only valid inside onCreateView, because it is recycled once every icon id has been read.
     */
    private TypedArray navMenuIcons;
	/**
	 * Receives the result of loadUrlFromServer; all three error callbacks go through
	 * showVideoUrlFetchError, which ends the progress state and shows the message as a toast.
	 */
	OnBusinessOperationListener webpageLoadListener=new OnBusinessOperationListener() {

		@Override
		public void onServerError(int operationId, String errorMessage) {
			showVideoUrlFetchError(errorMessage);
		}

		@Override
		public void onConnectionError(int operationId, String errorMessage) {
			showVideoUrlFetchError(errorMessage);
		}
		
		@Override
		public void onBusinessOperationExecutionError(int operationId, String errorMessage) {
			showVideoUrlFetchError(errorMessage);
		}

		@Override
		public void onBusinessOperationExecutionSuccess(int operationId, ServerResponseData serverResponseData) {
			// The request may finish after the fragment has been detached, and every step below
			// needs the activity, so the result is dropped.
			if( getActivity() == null ) {
				return;
			}
			if(serverResponseData instanceof GetDemoVideoUrlResponse){
				// Pairs with the started broadcast sent in loadUrlFromServer, and is sent before
				// the URL is checked.
				getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
				
				 String url=((GetDemoVideoUrlResponse) serverResponseData).getUrlForUserApp();
				 
				 if( url != null ) {
					 // Caching the URL lets the VIDEO_LINK click play it directly next time
					 // instead of asking the server again.
					 ApplicationDataManager.getInstance().setVideoUrl(url);
					 playVideo(url);
				 } else {
					 showVideoUrlFetchError(getResources().getString(R.string.connection_dialog_error));
				 }
			}else{
				// A response of any other type is treated as a failed fetch and shows the generic
				// connection error.
				showVideoUrlFetchError(getResources().getString(R.string.connection_dialog_error));
			}

		}

		@Override
		public void onBusinessOperationForArrayExecutionSuccess(int operationId,ServerResponseArrayData serverResponseArrayData) {
			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base Fragment returns null here, so the drawer layout is inflated below.
		View view =  super.onCreateView(inflater, container, savedInstanceState);
		
		if( view == null ) {
	         view = inflater.inflate(R.layout.userapp_navigation_drawer_layout, container, false);
		}
		
        navMenuTitles = getResources().getStringArray(R.array.userapp_nav_drawer_items);
        
        // The typed array returned here must be recycled, which happens at the end of this method.
        navMenuIcons = getResources().obtainTypedArray(R.array.userapp_nav_drawer_icons);
        
        mDrawerList = (ExpandableListView) view.findViewById(R.id.list_slidermenu);
        
        navDrawerItems = new ArrayList<NavDrawerItem>();
        
        ArrayList<NavDrawerItem> faqChilds =  new ArrayList<NavDrawerItem>();
        // Read once, when the view is built: it decides whether the Directory Source child row
        // exists, and that click handler relies on the agent being present.
        boolean hasAgent = (ApplicationDataManager.getInstance().getLoggedUser() != null 
        		&& ApplicationDataManager.getInstance().getLoggedUser().getAgent() != null);
        
        // Rows are added in display order, not constant order: return, manage homes, local,
        // valuation, contact, video, FAQ, account.
        navDrawerItems.add(new NavDrawerItem(RETURN_TO_AGENT_APP_ITEM, navMenuTitles[RETURN_TO_AGENT_APP_ITEM], navMenuIcons.getResourceId(RETURN_TO_AGENT_APP_ITEM, -1),getOnClickListener(RETURN_TO_AGENT_APP_ITEM)));
        navDrawerItems.add(new NavDrawerItem(MANAGE_HOMES_ITEM, navMenuTitles[MANAGE_HOMES_ITEM], navMenuIcons.getResourceId(MANAGE_HOMES_ITEM, -1),getOnClickListener(MANAGE_HOMES_ITEM)));
        navDrawerItems.add(new NavDrawerItem(LOCAL_ITEM, navMenuTitles[LOCAL_ITEM], navMenuIcons.getResourceId(LOCAL_ITEM, -1),getOnClickListener(LOCAL_ITEM)));
        navDrawerItems.add(new NavDrawerItem(HOME_VALUATION_ITEM, navMenuTitles[HOME_VALUATION_ITEM], navMenuIcons.getResourceId(HOME_VALUATION_ITEM, -1),getOnClickListener(HOME_VALUATION_ITEM)));
        navDrawerItems.add(new NavDrawerItem(CONTACT_MELTAZA_ITEM, navMenuTitles[CONTACT_MELTAZA_ITEM], navMenuIcons.getResourceId(CONTACT_MELTAZA_ITEM, -1),getOnClickListener(CONTACT_MELTAZA_ITEM)));
        navDrawerItems.add(new NavDrawerItem(VIDEO_LINK, navMenuTitles[VIDEO_LINK], navMenuIcons.getResourceId(VIDEO_LINK, -1),getOnClickListener(VIDEO_LINK)));
        // The FAQ row has a null listener because it acts as a group header that expands; the FAQ
        // page itself opens from its first child, added below.
        NavDrawerItem faqItem = new NavDrawerItem(FAQ_ITEM, navMenuTitles[FAQ_ITEM], navMenuIcons.getResourceId(FAQ_ITEM, -1),null);
        navDrawerItems.add(faqItem);
        navDrawerItems.add(new NavDrawerItem(ACCOUNT_ITEM, navMenuTitles[ACCOUNT_ITEM], navMenuIcons.getResourceId(ACCOUNT_ITEM, -1),getOnClickListener(ACCOUNT_ITEM)));
        
        // The FAQ child reuses the FAQ constant, so it runs the FAQ_ITEM case, and uses an empty
        // drawable as its icon.
        faqChilds.add(new NavDrawerItem(FAQ_ITEM, navMenuTitles[FAQ_ITEM],R.drawable.empty, getOnClickListener(FAQ_ITEM) ));
        
        if( hasAgent ){
        	faqChilds.add(new NavDrawerItem(DIRECTORY_SOURCE, navMenuTitles[DIRECTORY_SOURCE], navMenuIcons.getResourceId(DIRECTORY_SOURCE, -1),getOnClickListener(DIRECTORY_SOURCE)));
        }

        faqChilds.add(new NavDrawerItem(TERMS_OF_SERVICE_ITEM, navMenuTitles[TERMS_OF_SERVICE_ITEM], navMenuIcons.getResourceId(TERMS_OF_SERVICE_ITEM, -1),getOnClickListener(TERMS_OF_SERVICE_ITEM)));
        faqChilds.add(new NavDrawerItem(PRIVACY_POLICY_ITEM, navMenuTitles[PRIVACY_POLICY_ITEM], navMenuIcons.getResourceId(PRIVACY_POLICY_ITEM, -1),getOnClickListener(PRIVACY_POLICY_ITEM)));
        faqChilds.add(new NavDrawerItem(SEE_TUTORIAL_ITEM, navMenuTitles[SEE_TUTORIAL_ITEM], navMenuIcons.getResourceId(SEE_TUTORIAL_ITEM, -1),getOnClickListener(SEE_TUTORIAL_ITEM)));
        faqChilds.add(new NavDrawerItem(RATE_THIS_APP_ITEM, navMenuTitles[RATE_THIS_APP_ITEM], navMenuIcons.getResourceId(RATE_THIS_APP_ITEM, -1),getOnClickListener(RATE_THIS_APP_ITEM)));
        
        // Children are looked up by the faqItem instance, so only that row expands and every other
        // top-level row has no entry.
        HashMap<NavDrawerItem,ArrayList<NavDrawerItem>>expandableListData=new HashMap<NavDrawerItem, ArrayList<NavDrawerItem>>();
        
        expandableListData.put(faqItem, faqChilds);
        
        adapter = new NavDrawerListAdapter(view.getContext(), navDrawerItems,expandableListData);
        mDrawerList.setAdapter(adapter);
        
        // Recycled after the last getResourceId call; reading icons after this point would fail.
        navMenuIcons.recycle();
        
        return view;
	}

	/**
	 * Method which returns OnClickListener for each item in the Left Panel. Each item is
	 * distinguished by their position.
	 * 
	 * @return	Returns OnClickListener which switches to correct functionality
	 * 			when a particular nav item is selected.
	 */
	private OnClickListener getOnClickListener(final int itemPosition) {

		// Each listener captures its item constant and reads the logged-in user and details on
		// every click, so it reflects the state at click time rather than at menu build time.
		OnClickListener itemClickListener = new OnClickListener() {
		
		@Override
			public void onClick(View v) {
			
				LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
				UserDetailsResponse userDetailsResponse = ApplicationDataManager.getInstance().getLoggedUserDetails();
				switch (itemPosition) {
				
					//1) Return to Agent app item clicked.
					case RETURN_TO_AGENT_APP_ITEM:				     
						// The user-app image loader is torn down and the shared one re-initialised
						// before finishing, so the screen returned to has a working loader.
						UserAppImageResourceHelper.getInstance(getActivity().getApplicationContext()).destroyImageLoaderInstance();
						ImageResourceHelper.getInstance(getActivity().getApplicationContext()).initializeImageLoader();
						((BaseActivity)getActivity()).finish();
						break;
			
					//2) Manage Homes item clicked.
					case MANAGE_HOMES_ITEM:
						// Each case logs to both trackers under the same category with the user
						// details string, then performs its action.
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Manage_Homes", getTracker().getUsersDetailsString());
						FlurryUtility.logClientFlurryEvent("User_Manage_Homes");
						Intent startSelectPropertyIntent = new Intent(getActivity(),ManageHomesActivty.class);
						startActivity(startSelectPropertyIntent);
						((BaseActivity)getActivity()).hideHamburgerMenu();
						break;
					
					//3) Home Valuation Item Clicked.
					case HOME_VALUATION_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Home_Valuation_Request", getTracker().getUsersDetailsString());
						FlurryUtility.logClientFlurryEvent("User_Home_Val_Request");						
						// Without a logged-in user this case only logs the events and opens
						// nothing.
						if( loginResponse != null ) {
							
							String userNameString = userDetailsResponse.getFirstName()+" "+userDetailsResponse.getLastName();

							// With an agent, the email goes to the agent's address, and the body
							// is filled with the agent's first name and then the user's full name.
							if( loginResponse.getAgent()!= null ) {
								String homeValWithAgentTextString = String.format(getString(R.string.home_val_body_with_agent_text),loginResponse.getAgent().getFirstName(),userNameString);								
								Utils.openEmailApp(getActivity(), loginResponse.getAgent().getEmail(), getString(R.string.home_val_subject_text), homeValWithAgentTextString, "support@helpdesk.example");		

							} else{
								// Without an agent, the zip code stays an empty string unless the
								// user has at least one property.
								String zipCodeString = "";
								List<UserPropertyResponse> userPropertyResponses = new ArrayList<UserPropertyResponse>(ApplicationDataManager.getInstance().getCurrentUserProperties().values());
								
								if (userPropertyResponses == null || userPropertyResponses.size() == 0) {
									//do nothing
								} else{
						        	// Only the first property in the collection's iteration order
						        	// supplies the zip code.
						        	UserPropertyResponse propertyResponse = userPropertyResponses.get(0);
						        	zipCodeString = propertyResponse.getZipCode();
								}
								 
								// Format arguments are passed in the order zip code, user email,
								// user full name, which the string resource must match.
								String homeValNoAgentTextString = String.format(getString(R.string.home_val_body_no_agent_text),
																					zipCodeString,
																				  ApplicationDataManager.getInstance().getLoggedUserDetails().getEmail(),
																				userNameString);
								  
								Utils.openEmailApp(getActivity(), getString(R.string.meltaza_support_email_text), getString(R.string.home_val_subject_text_disconnected), homeValNoAgentTextString, null);									
							}
						}				
						break;

					//4) Contact HomeKeeper Item Clicked.
					case CONTACT_MELTAZA_ITEM:						
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Contact_Us", getTracker().getUsersDetailsString());						
						FlurryUtility.logClientFlurryEvent("User_Contact_HK_Email");						
						Utils.openEmailApp(getActivity(), getString(R.string.meltaza_support_email_text), getString(R.string.contact_hk_user_subject_text), getString(R.string.contact_hk_body_text), null);
						break;
					
					//5) FAQ Item Clicked.
					case FAQ_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_FAQ", getTracker().getUsersDetailsString());
						FlurryUtility.logClientFlurryEvent("User_FAQ");      				
						Intent startFAQIntent = new Intent(getActivity(),WebPageLoadActivity.class);
						// The extra picks which page WebPageLoadFragment loads; the Terms and
						// Privacy cases below use the same activity with different keys.
						startFAQIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY,WebPageLoadFragment.OPEN_FAQ_PAGE_KEY);
						startActivity(startFAQIntent);
						break;

					//6) Terms of Service Item Clicked.
					case TERMS_OF_SERVICE_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Terms_of_Service", getTracker().getUsersDetailsString());						
						FlurryUtility.logClientFlurryEvent("User_Terms_of_Service");
						Intent startTOSIntent = new Intent(getActivity(),WebPageLoadActivity.class);
						startTOSIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY,WebPageLoadFragment.OPEN_TERMS_OF_SERVICE_PAGE_KEY);
						startActivity(startTOSIntent);						
						break;
					
					//7) Privacy Policy Item Clicked.
					case PRIVACY_POLICY_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Privacy_Policy", getTracker().getUsersDetailsString());
						FlurryUtility.logClientFlurryEvent("User_Privacy_Policy");
						Intent startPPIntent = new Intent(getActivity(),WebPageLoadActivity.class);
						startPPIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY,WebPageLoadFragment.OPEN_PRIVACY_POLICY_PAGE_KEY);
						startActivity(startPPIntent);						
						break;
					
					//8) See Tutorial Item Clicked.
					case SEE_TUTORIAL_ITEM:						
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_See_Tutorial", getTracker().getUsersDetailsString());						
						FlurryUtility.logClientFlurryEvent("User_Tutorial");
						Intent startTutorialActivty = new Intent(getActivity(),TutorialActivity.class);
						((BaseActivity)getActivity()).hideHamburgerMenu();
						// Resets the action bar to its first navigation item before the tutorial
						// opens.
						getActivity().getActionBar().setSelectedNavigationItem(0);
						startActivity(startTutorialActivty);
						break;
						
					//9) Rate this App Item Clicked.
					case RATE_THIS_APP_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Rate_App", getTracker().getUsersDetailsString());						
						FlurryUtility.logClientFlurryEvent("User_Rate_App");						
						Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=com.meltaza.homekeeprandroid"));
						startActivity(marketIntent);						
						break;	
					//10) Account Item Clicked.
					case ACCOUNT_ITEM:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Account_Click", getTracker().getUsersDetailsString());						
						FlurryUtility.logClientFlurryEvent("User_Account_Click");
						Intent startAccountIntent = new Intent(getActivity(),AccountActivity.class);
						// The request code 134 is the one onActivityResult checks to detect a
						// logout from the account screen.
						startActivityForResult(startAccountIntent,134);
						break;
					
					//11) Local Tab.
					case LOCAL_ITEM:
						
						// Local is the one row that logs only through getTracker and sends no
						// FlurryUtility event here; the no-agent dialog logs its own Flurry event
						// when OK is pressed.
						sendLocalTabEvent();
						
						// With no agent, the user is shown the dialog offering to request a local
						// expert and the action bar is reset to its first item; with an agent, the
						// local messages screen opens.
						if( ApplicationDataManager.getInstance().getLoggedUser().getAgent() == null ){
							    showNoAgentAlertDialog();
							if( getActivity() != null 
								&& getActivity().getActionBar() != null ) {
								// setSelectedNavigationItem throws IllegalStateException when the
								// action bar's navigation mode does not support selection; the
								// exception is swallowed so the click still completes.
								try {
									getActivity().getActionBar().setSelectedNavigationItem(0);
								} catch(IllegalStateException exception) {
								
								}
							}
						} else{
							Intent localIntent = new Intent(getActivity(),LocalMessagesActivity.class);
							startActivity(localIntent);
							((BaseActivity)getActivity()).hideHamburgerMenu();
						}
						
						break;
                        
					//12) Demo Video Link.
					case VIDEO_LINK:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Watch_Demo_Vid", getTracker().getUsersDetailsString());
						
						// The first click fetches the URL from the server and plays it when the
						// response arrives; later clicks use the cached value.
						if( ApplicationDataManager.getInstance().getVideoUrl() == null ) {
							 loadUrlFromServer();
						} else {
							 playVideo(ApplicationDataManager.getInstance().getVideoUrl());
						}

						 break;		
					//13) Directory Source
					case DIRECTORY_SOURCE:
						getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID", "User_Directory_FAQ", getTracker().getUsersDetailsString());
						
	                    // The agent is not null-checked here because this row is only added when
	                    // an agent was present at menu build time.
	                    Agent agent =  ApplicationDataManager.getInstance().getLoggedUser().getAgent();
	                    String message = getString(R.string.directory_source_message);
	                    String name = agent.getFirstName() + " " + agent.getLastName();
	                
	                		SpannableStringBuilder messageText = new SpannableStringBuilder();
	                		messageText.append(message);
	              	
	                		// Bold applies only to the appended name: for a 20-character message
	                		// and the name "Ann Lee", the span covers indices 20 to 27.
	                		int start = messageText.length();
	                		messageText.append(name);   
	                		 
	                		// With exclusive-exclusive flags, text inserted at either edge of the
	                		// span later does not become bold.
	                		messageText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 
	                				start , messageText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	                	// The OK button only dismisses the dialog.
	                	Dialog licenseDialog = new AlertDialog.Builder(getActivity())
	                	.setTitle(R.string.directory_source)
	                	.setMessage(messageText )
	                	.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                		public void onClick(DialogInterface dialog, int whichButton) {
	                			dialog.dismiss();
	                		}
	                	}).create();
	                
	                licenseDialog.show();  
	                break;					
					
					default:
							break;
					}
			}
		};
		
		return itemClickListener;
	}
	
	/**
	 * Shown when the user has no agent: OK logs a Flurry event and opens an email whose body
	 * contains the user's first name, and Cancel just dismisses.
	 */
	private void showNoAgentAlertDialog() {

		AlertDialog licenseDialog = new AlertDialog.Builder(getActivity())
				.setTitle(R.string.local_message_title_text)
				.setMessage(R.string.local_message_body_text)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								FlurryUtility
										.logClientFlurryEvent("User_Local_Expert_Request");

								Utils.openEmailApp(
										getActivity(),
										"support@helpdesk.example",
										getString(R.string.local_mail_title_text),
										String.format(
												getString(R.string.local_mail_body_text),
												ApplicationDataManager
														.getInstance()
														.getLoggedUserDetails()
														.getFirstName()), null);
							}
						})
				.setNegativeButton(R.string.action_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();

		licenseDialog.show();
	}
	
	/**
	 * Kept separate from the click switch, which calls it before checking for an agent, so the
	 * event is logged whether or not the dialog is shown.
	 */
	private void sendLocalTabEvent() {
		getTracker().trackEvent("USERAPP_IN_PROAPP_HAMBURGER_MENU_ANDROID",	"User_Local_Tab",getTracker().getUsersDetailsString());				 
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 134, from the account screen, is handled; other codes fall through.
		switch (requestCode) {

			case 134:
	
				// RESULT_OK from the account screen broadcasts a logout action and then closes the
				// host activity.
				if(resultCode==getActivity().RESULT_OK){
					
					getActivity().sendBroadcast(new Intent("LOGOUT_ACTION"));
					((BaseActivity)getActivity()).finish();
				}
			
				break;
		}
	}
	
	/**
	 * Method which fetches the demo video URL from the server. The result is delivered to
	 * webpageLoadListener.
	 */
	private void loadUrlFromServer(){
		 
		// Marks the start of a background operation; webpageLoadListener sends the matching
		// finished broadcast on each of its paths while the activity is attached.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_STARTED"));						

		ServerRequesterAsyncTask<ServerRequestData, GetDemoVideoUrlResponse> serverRequesterAsyncTask = new ServerRequesterAsyncTask<ServerRequestData, GetDemoVideoUrlResponse>(
				com.meltaza.homekeepruserapp.datamodels.response.GetDemoVideoUrlResponse.class, getActivity(),
				webpageLoadListener, 123);

		// The request asks for the "demo-videos" resource with an HTTP GET.
		GetVideoUrlData getVideoUrlData = new GetVideoUrlData("demo-videos");

		ServerRequestData serverRequestData = new ServerRequestData(getVideoUrlData, ServerConnector.HttpRequestType.GET);

		// Runs asynchronously and returns at once; the result arrives later on
		// webpageLoadListener.
		serverRequesterAsyncTask.execute(serverRequestData);
		 
	 }
	
	 /**
	  * Hands the URL to whatever app handles ACTION_VIEW for it; startActivity throws
	  * ActivityNotFoundException when no app can handle it.
	  */
	 private void playVideo(String url) { 
		 startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url))); 
	 }
	 	 
	 /**
	  * Called from listener callbacks that can run after detachment, so it returns early without
	  * an activity.
	  */
	 private void showVideoUrlFetchError(String error){
		if( getActivity() == null ) {
			return;
		}
		// Ends the progress state begun by the started broadcast before the error is shown.
		getActivity().sendBroadcast(new Intent("ACTION_BUSINESS_OPERATION_FINISHED"));
		Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
	 }	 
	 
	 /**
	  * Requires the application object to be a MeltaZaProApplication; the cast fails otherwise.
	  */
	 protected GAUtilsUser getTracker() {
		 // Calls getActivity on every use, so it works only while the fragment is attached.
		 return ((MeltaZaProApplication)getActivity().getApplication()).getGaUtilsUser();
		}

}

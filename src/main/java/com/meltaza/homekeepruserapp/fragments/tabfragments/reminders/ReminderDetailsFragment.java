/*
 * Shows one home-maintenance reminder: its name, due date, a styled description, a vendor contact
 * button and, when the logged user has an agent, a collapsible agent panel. The task shown is read
 * from ApplicationDataManager in getTitleResourceId, which must therefore run before onCreate and
 * onCreateView, since both dereference it. onCreate starts a details fetch whose success callback
 * merges property details and calls refreshView, and a RESULT_OK return from EditReminderActivity
 * also calls refreshView. Button and panel clicks land in onClick, which logs tracking events and
 * then pushes vendor fragments onto the host BaseTabBarActivity's current tab, or opens dialogs,
 * email or a web page.
 */
package com.meltaza.homekeepruserapp.fragments.tabfragments.reminders;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.EditReminderActivity;
import com.meltaza.homekeepruserapp.activities.WebPageLoadActivity;
import com.meltaza.homekeepruserapp.activities.tabnavigationframework.TabInfo;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Agent;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetReminderDetailsListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.home.WebPageLoadFragment;
import com.meltaza.homekeepruserapp.fragments.tabfragments.directory.VendorDetailsHomeFragment;
import com.meltaza.homekeepruserapp.utils.CustomImageView;
import com.meltaza.homekeepruserapp.utils.FlurryUtility;
import com.meltaza.homekeepruserapp.utils.UserAppImageResourceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

public class ReminderDetailsFragment extends BaseFragment implements OnGetReminderDetailsListener,View.OnClickListener{
	
	/**
	 * Assigned only in getTitleResourceId; the same object is handed back to
	 * ApplicationDataManager before editing or listing vendors, and refreshView re-reads it.
	 */
	private Task currentDisplayedTask;
	

	private TextView dueOnTextView;
	
	public static final int EDIT_REMINDER_REQUEST_CODE=114;
	private ReminderOperationBusinessObject reminderOperationBusinessObject;
	private Button setPrefferedVendorButton;
	
	//Agent View related
	private RelativeLayout agentInfoSlidedDownContainer;
	/**
	 * Expanded agent panel, toggled against the collapsed one by the slide methods; assigned only
	 * when the user has an agent, which is also the only case in which the clicks reaching those
	 * methods are wired.
	 */
	private RelativeLayout fullAgentContainerLayout;
	
	/**
	 * Set only when the task has no named vendor and exactly one suggested vendor is premium; the
	 * preferred-vendor click then opens that vendor's details instead of the vendor list.
	 */
	private Vendor paidVendor;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Without a logged-in user the app restarts and the details request is skipped, so no
		// callback will arrive.
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
		if (null == loginResponse) {
			Utils.restartApp(getActivity());
			return;
		}
		
		reminderOperationBusinessObject = new ReminderOperationBusinessObject(getActivity());
		// currentDisplayedTask must already be set here; the result comes back to this fragment
		// through onGetReminderDetailsSuccess or onGetReminderDetailsError.
		reminderOperationBusinessObject.getReminderDetails(this,currentDisplayedTask.getId());
		
	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = super.onCreateView(inflater, container, savedInstanceState);
		
		LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
		// Returns the base view without binding any fields or listeners.
		if (null == loginResponse) {
			Utils.restartApp(getActivity());
			return view;
		}
		
		
		TextView reminderNameTextView = (TextView)view.findViewById(R.id.reminder_name_text_view);
		reminderNameTextView.setText(currentDisplayedTask.getName());
		
		dueOnTextView = (TextView)view.findViewById(R.id.reminder_due_date_text_view);
		refreshDueDateText();
		
	
		TextView descriptionTextView = (TextView)view.findViewById(R.id.reminder_description_text_view);
		descriptionTextView.setText(getFormattedDescriptionString());
		
		agentInfoSlidedDownContainer= (RelativeLayout)view.findViewById(R.id.agent_info_slided_down_container);
		// getLoggedUser was checked non-null above. Agent panel listeners are attached only when
		// an agent exists; otherwise fullAgentContainerLayout stays null.
		Agent agentData = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
		if (agentData!=null){
			agentInfoSlidedDownContainer.setVisibility(View.VISIBLE);
			populateAgentDetails(view,agentData);
			agentInfoSlidedDownContainer.setOnClickListener(this);
			fullAgentContainerLayout = (RelativeLayout)view.findViewById(R.id.agent_info_slided_up_container);
			fullAgentContainerLayout.setOnClickListener(this);
			
			// populateAgentDetails may already have given the logo an anonymous web-page listener;
			// if this lookup finds the same view, this later listener replaces it and clicks go to
			// onClick's agentLogoContainer case instead.
			CustomImageView agentlogoCustomImageView = (CustomImageView) fullAgentContainerLayout.findViewById(R.id.agentLogoContainer);
			
			agentlogoCustomImageView.setOnClickListener(this);

		}	
		
		// The button starts hidden and keeps its layout label unless a vendor name is available;
		// its click goes to onClick whichever branch sets the text.
		setPrefferedVendorButton = (Button)view.findViewById(R.id.set_preffered_vendor_button);
		setPrefferedVendorButton.setVisibility(View.GONE);
		String contactVendorString = getActivity().getString(R.string.contact_vendor_text);
		
		
		if (currentDisplayedTask.getVendor()!=null && currentDisplayedTask.getVendor().getName()!=null){
			setPrefferedVendorButton.setText(String.format(contactVendorString, currentDisplayedTask.getVendor().getName()));
		}else{
			// Example: three suggestions with one premium vendor set paidVendor and label the
			// button with its name; two premium vendors or none leave paidVendor null and the
			// label unchanged.
			List<Vendor> vendorsSuggestions = com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentDisplayedTask);
			List<Vendor> paidVendors = new ArrayList<Vendor>();
			if (vendorsSuggestions!=null && !vendorsSuggestions.isEmpty()){
				for (Vendor vendor:vendorsSuggestions){
					if (vendor.isPremium()){
						paidVendors.add(vendor);
					}
				}
				// The condition holds only when exactly one premium vendor was found.
				if (!paidVendors.isEmpty()&&paidVendors.size()==1){
					paidVendor = paidVendors.get(0);
					setPrefferedVendorButton.setText(String.format(contactVendorString, paidVendor.getName()));
				}
				
			}
		}
		
		setPrefferedVendorButton.setOnClickListener(this);
		
		Button seeAllVendorsButton = (Button)view.findViewById(R.id.see_all_vendor_button);
		seeAllVendorsButton.setOnClickListener(this);
		
		FlurryUtility.logReminderFlurryEvent("User_Viewed_Reminder", currentDisplayedTask.getName());
		
		return view;
	}
	
	/**
	 * Converts the server due-date string to a Calendar, formats month and day, and fills the
	 * localized due-on template; does nothing while no task is set.
	 */
	private void refreshDueDateText(){
		if (null != currentDisplayedTask) {
			String dueDateString = currentDisplayedTask.getDueDate();
			Calendar dueDate = com.meltaza.homekeepruserapp.utils.Utils.getDateFromServerString(dueDateString);
			String formattedDate = com.meltaza.homekeepruserapp.utils.Utils.getMonthDayFormattedString(dueDate);
			String reminderDueDate = String.format(getActivity().getString(R.string.reminder_details_due_on_text),formattedDate);
			dueOnTextView.setText(reminderDueDate);	
		}
	}
	
	/**
	 * Re-applies only the due date and the vendor label from currentDisplayedTask; the name and
	 * description set in onCreateView are not rewritten. The label changes here only when the task
	 * has a named vendor, so a label taken from paidVendor stays.
	 */
	private void refreshView(){
		refreshDueDateText();
		
		if (currentDisplayedTask.getVendor()!=null && currentDisplayedTask.getVendor().getName()!=null){
			String contactVendorString = getActivity().getString(R.string.contact_vendor_text);
			setPrefferedVendorButton.setText(String.format(contactVendorString, currentDisplayedTask.getVendor().getName()));
		}
		
		
		
	}
	
	/**
	 * Fills the agent panel inside the given view: full name in two text views (the brought-by one
	 * parsed as HTML), the profile picture loaded into two image views and the company logo into a
	 * third, each with a placeholder drawable.
	 */
	private void populateAgentDetails(View view,Agent agent){
		TextView broughtByTextView = (TextView)view.findViewById(R.id.brought_by_text_view);
		TextView agentNameTextView = (TextView)view.findViewById(R.id.agent_name_text_view);
		
		String fullAgentName = agent.getFirstName()+ " "+ agent.getLastName();
		
		broughtByTextView.setText(Html.fromHtml (String.format(view.getContext().getString(R.string.brought_to_you_text),fullAgentName)));
		agentNameTextView.setText(fullAgentName);
		
		CustomImageView agentImageView = (CustomImageView)view.findViewById(R.id.agentImageContainer);
		CustomImageView agentSmallImageView = (CustomImageView)view.findViewById(R.id.agentImageView);
		UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(agent.getProfilePictureUrl(), agentImageView,R.drawable.no_img_icn);	
		UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(agent.getProfilePictureUrl(), agentSmallImageView,R.drawable.no_img_icn);	
		CustomImageView agentLogoView = (CustomImageView)view.findViewById(R.id.agentLogoContainer);
		UserAppImageResourceHelper.getInstance(getActivity()).loadRoundedCustomImageView(agent.getCompanyLogoUrl(), agentLogoView,R.drawable.no_img_icn);	
		// Attaches a direct web-page listener only for a non-empty website; onCreateView may set
		// another listener on the logo afterwards.
		if ((agent.getCompanyWebsite()!=null) && (!agent.getCompanyWebsite().equals(""))) {
			agentLogoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent startWebIntent = new Intent(getActivity(),WebPageLoadActivity.class);
					startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_COMPANY_WEB_PAGE_KEY);
					startActivity(startWebIntent);
				}
			});
		}
		
		// Call, email and refer buttons all route to onClick on this fragment.
		Button callAgentButton=(Button)view.findViewById(R.id.callAgentButton);
		callAgentButton.setOnClickListener(this);
		
		Button emailAgentButton=(Button)view.findViewById(R.id.emailAgentButton);
		emailAgentButton.setOnClickListener(this);
			    
		Button referAgentButton=(Button)view.findViewById(R.id.referAgentButton);
		referAgentButton.setOnClickListener(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the edit flow started in openEditReminderActivity uses this request code; a
		// cancelled edit leaves the view as it was.
		if (requestCode==EDIT_REMINDER_REQUEST_CODE&&resultCode==Activity.RESULT_OK){
			refreshView();
		}

	}

	
	/**
	 * Builds the description text: a heading from resources in bold style, then each paragraph of
	 * the task description preceded by two line separators. A paragraph of the form label:text
	 * whose label is exactly What, Why or How gets the label in the due-date style and the rest in
	 * the regular style; any other paragraph is appended whole in the regular style.
	 */
	private SpannableStringBuilder getFormattedDescriptionString(){
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		String description = getActivity().getString(R.string.reminder_details_description_text);
		stringBuilder.append(description);
		int descriptionStartIndex = 0;
		int descriptionEndIndex = stringBuilder.length();
		String taskDescription = currentDisplayedTask.getTaskDescription();
		
		// Any exception, for instance from a null task description reaching the tokenizer, is
		// swallowed, and the builder is returned with whatever text was appended so far and
		// possibly no spans.
		try{
			// StringTokenizer treats each character of the delimiter string as a delimiter, so any
			// run of newline characters separates paragraphs and empty ones are skipped. Example:
			// "What: Clean filter\nWhy: Airflow" yields two tokens.
			StringTokenizer tokens = new StringTokenizer(taskDescription,"\n\n");
			int tokenscount = tokens.countTokens();
			// One slot per paragraph; slots for paragraphs without a styled label stay 0 and later
			// produce an empty span at index 0.
			int[] style1StartIndexes = new int[tokenscount];
			int[] style1EndIndexes = new int[tokenscount];
			int[] style2StartIndexes = new int[tokenscount];
			int[] style2EndIndexes = new int[tokenscount];
			
			for (int i=0;i<tokenscount;i++){
				//append two new lines
				stringBuilder.append(System.getProperty("line.separator"));
				stringBuilder.append(System.getProperty("line.separator"));
				String whatString = tokens.nextToken();
				//check whether the paragraph starts with a label
				StringTokenizer whatTokens = new StringTokenizer(whatString,":");
				int whatTokensCount = whatTokens.countTokens();
				// More than one colon-separated token means text on both sides of a colon; a
				// paragraph with no colon, or with only one non-empty piece, is appended as is.
				if (whatTokensCount>1){
					String label = whatTokens.nextToken();
					//count again
					whatTokensCount = whatTokens.countTokens();
					//only What, Why and How are styled as labels
					if (label.equals("What")||label.equals("Why")||label.equals("How")){
						//How gets a trailing space
						String whatLabel;
						// How gets an extra space after its colon, What and Why do not. Example:
						// "How: Use a ladder" becomes "How: " followed by " Use a ladder".
						if (label.equals("How")){
							whatLabel =label+ ": ";
						}else{
							whatLabel =label+ ":";
						}
						style1StartIndexes[i] = stringBuilder.length();
						stringBuilder.append(whatLabel);
						style1EndIndexes[i] = stringBuilder.length();
						
						style2StartIndexes[i] = stringBuilder.length();
						String whatDescription = "";
						// Rejoins the pieces after the label with colons so colons inside the text
						// survive. Example: "What: Check at 10:30" splits into "What", " Check at
						// 10" and "30", leaving two pieces after the label; the loop adds " Check
						// at 10:" and the last line adds "30".
						for (int j=0; j<whatTokensCount-1;j++){
							whatDescription += whatTokens.nextToken() + ":";
						}
						whatDescription += whatTokens.nextToken();
						stringBuilder.append(whatDescription);
						
						style2EndIndexes[i] = stringBuilder.length();
					}else{
						//append as it is
						style2StartIndexes[i] = stringBuilder.length();
						stringBuilder.append(whatString);
						style2EndIndexes[i] = stringBuilder.length();
					}
	                
				}else{
					//just append it
					style2StartIndexes[i] = stringBuilder.length();
					stringBuilder.append(whatString);
					style2EndIndexes[i] = stringBuilder.length();
				}
			}
			
			//Bold style span
			stringBuilder.setSpan(new TextAppearanceSpan(getActivity(), R.style.ReminderDetailsDescriptionBoldTextStyle),descriptionStartIndex, descriptionEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			// Applies the label style to each recorded label range and the regular style to each
			// paragraph body range, after the heading span set above.
			for (int i=0;i<style1StartIndexes.length;i++){
				stringBuilder.setSpan(new TextAppearanceSpan(getActivity(), R.style.ReminderDetailsDueDateTextStyle),style1StartIndexes[i], style1EndIndexes[i], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
			for (int i=0;i<style2StartIndexes.length;i++){
				stringBuilder.setSpan(new TextAppearanceSpan(getActivity(), R.style.ReminderDetailsDescriptionRegularTextStyle),style2StartIndexes[i], style2EndIndexes[i], Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}
		}catch (Exception e){
			//do nothing
		}
		
		
		
		
		return stringBuilder;
	}


	@Override
	public int getLayoutResourceId() {
		return R.layout.userapp_reminder_details_layout;
	}


	@Override
	public int getTitleResourceId() {
		// This is the only assignment of currentDisplayedTask; onCreate and onCreateView depend on
		// this getter having been called first.
		currentDisplayedTask = ApplicationDataManager.getInstance().getCurrentOpenTask();
		return R.string.reminders_menu_text;
	}

	@Override
	public String getTitleText() {
		return null;
	}

	@Override
	public BaseFragment getNextContentFragment() {
		return null;
	}
	
	@Override
	public boolean isActionRightEnabled() {
		return true;
	}

	@Override
	public int getActionRightLabelResourceId() {
		return R.string.action_edit_property;
	}

	@Override
	public boolean isActionLeftCancel() {
		return false;
	}

	@Override
	public boolean isActionLeftEnabled() {
		return true;
	}

	@Override
	public boolean isHomeActionBar() {
		return false;
	}

	@Override
	public boolean needAddContentFragment() {
		return false;
	}

	@Override
	public BaseFragment getRightActionView() {
		// Opening the editor is a side effect of asking for the right action view; null is
		// returned, so no fragment is supplied.
		openEditReminderActivity();
		return null;
	}
	
	private void openEditReminderActivity(){
		getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_ANDROID","User_Edit_Task_Click",getTracker().getUserDetailsPlusReminderData(currentDisplayedTask));
		// Re-publishes this task as the current open task before EditReminderActivity starts; its
		// result arrives in onActivityResult under EDIT_REMINDER_REQUEST_CODE.
		ApplicationDataManager.getInstance().setCurrentOpenTask(currentDisplayedTask);
		Intent editReminderActivityIntent = new Intent(getActivity(), EditReminderActivity.class);
		startActivityForResult(editReminderActivityIntent, EDIT_REMINDER_REQUEST_CODE);
	}

	@Override
	public String getFragmentTag() {
		return null;
	}

	@Override
	public boolean hasSpecificBackAction() {
		return false;
	}

	@Override
	public void executeSpecificBackAction() {
	}
	
	@Override
	public void onGetReminderDetailsSuccess(Task taskDetails) {
		// Stores the fetched details in ApplicationDataManager, copies only the property details
		// into the displayed task, then refreshes the due date and vendor label.
		ApplicationDataManager.getInstance().updateCurrentTaskDetails(taskDetails);
		currentDisplayedTask.setPropertyDetails(taskDetails.getPropertyDetails());
		refreshView();
	}

	@Override
	public void onGetReminderDetailsError(String errorMessage) {
		//do nothing
	}


	@Override
	public void onClick(View v) {
		
		// Dispatches on the clicked view's id; ids without a case are ignored.
		switch (v.getId()) {

		case R.id.see_all_vendor_button:
			getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_ANDROID","User_See_All_Vendors",getTracker().getUserDetailsPlusReminderData(currentDisplayedTask));
			FlurryUtility.logClientFlurryEvent("User_See_All_Vendors");
			openSelectedTaskVendorListFragment(false);
			break;
		case R.id.set_preffered_vendor_button:
			getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_ANDROID","User_Set_Preferred_Vendor_Click",getTracker().getUserDetailsPlusReminderData(currentDisplayedTask));
			FlurryUtility.logClientFlurryEvent("User_Set_Preferred_Vendor_Click");
			// Priority: the task's own named vendor, then the single premium suggestion, then the
			// vendor list in preferred-vendor selection mode.
			if (currentDisplayedTask.getVendor()!=null && currentDisplayedTask.getVendor().getName()!=null){
				openSelectedVendorDetailsFragment(currentDisplayedTask.getVendor());
			}else if (paidVendor!=null){
				openSelectedVendorDetailsFragment(paidVendor);
			}else{
				openSelectedTaskVendorListFragment(true);
			}
			
			break;
			
		case R.id.callAgentButton:
			getTracker().trackEvent("USERAPP_IN_PROAPP_BLACK_POP_UP_ANDROID","User_Call_Agent",getTracker().getUsersDetailsString());
			// The agent is not null-checked here; this button is wired only when an agent existed
			// at view creation.
			Agent agent = ApplicationDataManager.getInstance().getLoggedUser().getAgent();
			FlurryUtility.logClientAgentFlurryEvent("User_Call_Agent");
			// A missing or empty phone number shows an informational dialog instead of the call
			// dialog.
			if (agent.getPhoneNumber() == null || agent.getPhoneNumber().equals("") ){
				String titleString = getActivity().getString(R.string.no_phone_agent_dialog_title);
				String messageString = getActivity().getString(R.string.no_phone_dialog_message);
				com.meltaza.homekeepruserapp.utils.Utils.showCallAlertDialog(titleString,messageString,agent.getPhoneNumber(),getActivity());
				
			} else {
				
				com.meltaza.homekeepruserapp.utils.Utils.showCallAgentAlertDialog(agent, getActivity());
			}
			break;
		case R.id.emailAgentButton:
			getTracker().trackEvent("USERAPP_IN_PROAPP_BLACK_POP_UP_ANDROID","User_Email_Agent",getTracker().getUsersDetailsString());
			FlurryUtility.logClientAgentFlurryEvent("User_Email_Agent");
			com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(), 
					ApplicationDataManager.getInstance().getLoggedUser().getAgent().getEmail(), 
					String.format(getActivity().getString(R.string.email_agent_subject_text), ApplicationDataManager.getInstance().getLoggedUser().getAgent().getFirstName()),
					com.meltaza.homekeepruserapp.utils.Utils.getEmailAgentText(),null);
			break;
			
		case R.id.referAgentButton:
			getTracker().trackEvent("USERAPP_IN_PROAPP_BLACK_POP_UP_ANDROID","User_Refer_Agent",getTracker().getUsersDetailsString());
			LoginResponse loginResponse = ApplicationDataManager.getInstance().getLoggedUser();
			
			// Referral email has no recipient, uses the referral subject and body, and passes the
			// agent's email as the final argument.
			com.meltaza.homekeepruserapp.utils.Utils.openEmailExtraCCApp(getActivity(), 
					null, 
					getActivity().getString(R.string.email_agent_referral_subject_text),
					com.meltaza.homekeepruserapp.utils.Utils.getReferAgentEmailText(),loginResponse.getAgent().getEmail());
			
			break;
		case R.id.agentLogoContainer:
			getTracker().trackEvent("USERAPP_IN_PROAPP_BLACK_POP_UP_ANDROID","User_Agent_Website_View",getTracker().getUsersDetailsString());
			FlurryUtility.logClientFlurryEvent("User_Agent_Website_View");
			LoginResponse loggedUser = ApplicationDataManager.getInstance().getLoggedUser();
			// The user and agent are re-read at click time, so both are checked before the website
			// is read.
			if(loggedUser == null || loggedUser.getAgent()==null) {
				break;
			}
			if ((loggedUser.getAgent().getCompanyWebsite()!=null) && (!loggedUser.getAgent().getCompanyWebsite().equals(""))){
				Intent startWebIntent = new Intent(getActivity(),WebPageLoadActivity.class);
				startWebIntent.putExtra(WebPageLoadActivity.OPEN_WEB_PAGE_KEY, WebPageLoadFragment.OPEN_COMPANY_WEB_PAGE_KEY);
				startActivity(startWebIntent);
			}else{
				String noWebsiteTitle = getActivity().getString(R.string.call_message_title_text);
				String noWebsiteMessage = getActivity().getString(R.string.no_website_agent_dialog_title);
				com.meltaza.homekeepruserapp.utils.Utils.showCallAlertDialog(noWebsiteTitle,noWebsiteMessage,null,getActivity());
				
			}
			break;
		// Expands the panel; the full container is raised above the collapsed one before the
		// animations run.
		case R.id.agent_info_slided_down_container:
			getTracker().trackEvent("USERAPP_IN_PROAPP_REMINDERS_ANDROID","User_Black_Pop_Up_Click",getTracker().getUserDetailsPlusReminderAndVendor(currentDisplayedTask));
			FlurryUtility.logClientFlurryEvent("User_Black_Pop_Up_Reminder");
			fullAgentContainerLayout.bringToFront();
			slideUpFullAgentContainer();
			break;

		case R.id.agent_info_slided_up_container:
			slideUpSmallAgentContainer();
			break;

		default:
			break;
		
		}
		
	}

	private void openSelectedTaskVendorListFragment(boolean isSetPrefferedVendor){
		List<Vendor> vendors = com.meltaza.homekeepruserapp.utils.Utils.getVendorsForTask(currentDisplayedTask);
		// With no vendors for the task, the user is offered a request-for-vendor dialog that logs
		// a tracking event instead of an empty list.
		if (vendors == null || vendors.isEmpty() ) {
			com.meltaza.homekeepruserapp.utils.Utils.showAskForVendorDialog(currentDisplayedTask.getCategory(), getActivity(),getTracker(),"USERAPP_IN_PROAPP_REMINDERS_DIRECTORY_ANDROID","User_Request_Vendor");
		}else {
			boolean minAlertChecked = true;
			if (currentDisplayedTask.getCategory() != null){
				Category category = com.meltaza.homekeepruserapp.utils.Utils.getMostCommonOrAvailableCategoryById(currentDisplayedTask.getCategory().getId(),currentDisplayedTask.getCategory().getName());
				if (category != null){
					// A category minAlert of 1 routes to the ask-for-vendor dialog instead of the
					// list; any other value, no category, or a category that cannot be resolved
					// opens the list.
					minAlertChecked = category.getMinAlert() == 1 ? false:true;
				}
			}

			if (minAlertChecked){
				ApplicationDataManager.getInstance().setCurrentOpenTask(currentDisplayedTask);
				// Casting requires the host activity to be a BaseTabBarActivity; the list is
				// pushed onto its current tab.
				TabInfo tab = ((BaseTabBarActivity)getActivity()).getCurrentTabInfo();
				Bundle args = new Bundle();
				// The two flags are always opposites: from the preferred-vendor button
				// SELECT_VENDOR_EVENT_KEY is true and SHOW_SET_PREFERRED_SPECIALIST_KEY false, and
				// from see-all the reverse.
				args.putString("TASK_ID_KEY",currentDisplayedTask.getId());
				args.putBoolean("SELECT_VENDOR_EVENT_KEY",isSetPrefferedVendor);
				args.putBoolean("SHOW_SET_PREFERRED_SPECIALIST_KEY",!isSetPrefferedVendor);
				VendorListFragment vendorListFragment = new VendorListFragment();
				vendorListFragment.setArguments(args);
				((BaseTabBarActivity) getActivity()).pushFragment(tab,vendorListFragment);

			} else {
				com.meltaza.homekeepruserapp.utils.Utils.showAskForVendorDialog(currentDisplayedTask.getCategory(), getActivity());
			}
		}
	}
	
	/**
	 * Pushes vendor details onto the current tab, passing only the vendor's id in the arguments.
	 */
	private void openSelectedVendorDetailsFragment(Vendor vendor){
		Bundle arguments = new Bundle();
		arguments.putString("VENDOR_KEY",vendor.getId());
		VendorDetailsHomeFragment vendorDetailsFragment = new VendorDetailsHomeFragment();
		vendorDetailsFragment.setArguments(arguments);
		 TabInfo tab = ((BaseTabBarActivity)getActivity()).getCurrentTabInfo();
		((BaseTabBarActivity)getActivity()).pushFragment(tab,vendorDetailsFragment);
		
	}
	
	/**
	 * Collapses the panel: the small container is raised, the full one animates down and becomes
	 * GONE, and the small one animates up and becomes VISIBLE.
	 */
	private void slideUpSmallAgentContainer(){
		agentInfoSlidedDownContainer.bringToFront();
		Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.userapp_slide_down);
		Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.userapp_slide_up);
		fullAgentContainerLayout.startAnimation(slideDown);
		fullAgentContainerLayout.setVisibility(View.GONE);
		agentInfoSlidedDownContainer.startAnimation(slideUp);
		agentInfoSlidedDownContainer.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Expanding hides the small container with INVISIBLE rather than GONE, so it keeps its layout
	 * space while the full container is shown.
	 */
	private void slideUpFullAgentContainer(){
		fullAgentContainerLayout.bringToFront();
		Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.userapp_slide_up);
		Animation slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.userapp_slide_down);
		agentInfoSlidedDownContainer.startAnimation(slideDown);
		agentInfoSlidedDownContainer.setVisibility(View.INVISIBLE);
		fullAgentContainerLayout.setVisibility(View.VISIBLE);
		fullAgentContainerLayout.startAnimation(slideUp);

	}

	@Override
	public boolean hasSpecificCancelAction() {
		return false;
	}

	@Override
	public void executeSpecificCancelAction() {
	}

	@Override
	public boolean isAddPropertyActionVisible() {
		return false;
	}
}

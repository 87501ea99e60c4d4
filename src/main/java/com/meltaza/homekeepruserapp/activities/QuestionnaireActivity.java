/*
 * Runs the property questionnaire for a new or an existing property, choosing the starting
 * fragment from intent extras. onCreate sets shared state in the user-app ApplicationDataManager
 * before super.onCreate: for an existing property it looks it up by key and opens its
 * questionnaire, and for a new one it creates an empty property for the logged user and requests
 * the questionnaire from the server. getContentFragment then picks the picture, property details
 * or question fragment. A QuestionnaireManager built from the open questionnaire, plus saved
 * answers when editing, tracks the current question and steps back on goBackAction.
 */
package com.meltaza.homekeepruserapp.activities;

import android.os.Bundle;

import com.meltaza.homekeeprproapp.utils.Utils;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.AnswerList;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.response.LoginResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetQuestionnaireListener;
import com.meltaza.homekeepruserapp.fragments.BaseFragment;
import com.meltaza.homekeepruserapp.fragments.questionnairefragments.AddHomePictureFragment;
import com.meltaza.homekeepruserapp.fragments.questionnairefragments.PropertyDetailsFragment;
import com.meltaza.homekeepruserapp.fragments.questionnairefragments.QuestionFragment;
import com.meltaza.homekeepruserapp.utils.QuestionnaireManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuestionnaireActivity extends BaseActivity implements
		OnGetQuestionnaireListener {

	/**
	 * Null until createQuestionnaireManager finds an open questionnaire, and reset by
	 * deleteCurrentQuestionnaireManagerInstance.
	 */
	private QuestionnaireManager questionnaireManager;

	/**
	 * Taken from the edit_property extra only when a user_property key is also passed; otherwise
	 * stays false.
	 */
	private boolean isEditProperty;

	private PropertyOperationsBusinessObject propertyOperationsBusinessObject;

	/**
	 * Either an existing property from the stored map or a new one built in onCreate; stored as
	 * the open property instance.
	 */
	private UserPropertyResponse currentUserPropertyResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedUser();
		// Without a logged user the app restarts, and super.onCreate still runs so the lifecycle
		// call completes.
		if (loginResponse == null) {
			Utils.restartApp(this);
			super.onCreate(savedInstanceState);
		} else {

			// Example: edit_property true with user_property takes this branch and sets
			// isEditProperty true; add_property_picture true with user_property also enters but
			// leaves it false; edit_property true without user_property falls to the new-property
			// branch.
			if (getIntent().getExtras() != null
					&& (getIntent().getBooleanExtra(
							"edit_property",
							false) || getIntent()
							.getBooleanExtra(
									"add_property_picture",
									false))
					&& getIntent().hasExtra(
							"user_property")) {
				isEditProperty = getIntent().getBooleanExtra(
						"edit_property", false);
				Map<String, UserPropertyResponse> userPropertyResponses = ApplicationDataManager
						.getInstance().getCurrentUserProperties();

				// When the map is null or empty the property stays null and the open questionnaire
				// is not changed.
				if (userPropertyResponses != null
						&& !userPropertyResponses.isEmpty()) {
					currentUserPropertyResponse = userPropertyResponses
							.get(getIntent().getStringExtra(
									"user_property"));
					ApplicationDataManager
							.getInstance()
							.setCurrentOpenQuestionnaire(
									currentUserPropertyResponse
											.getQuestionnaire());
				}

			} else {
				// The result arrives in onGetQuestionnaireSuccess or onGetQuestionnaireError, and
				// both build the manager.
				propertyOperationsBusinessObject = new PropertyOperationsBusinessObject(this);
				propertyOperationsBusinessObject.getQuestionnaire(this);

				// The new property is tied to the logged user's id before anything is answered.
				currentUserPropertyResponse = new UserPropertyResponse();
				currentUserPropertyResponse
						.setUserId(ApplicationDataManager.getInstance()
								.getLoggedUser().getUserId());
			}
			// Stored even when null, replacing any earlier open property.
			ApplicationDataManager.getInstance()
					.setCurrentOpenUserPropertyInstance(
							currentUserPropertyResponse);
			super.onCreate(savedInstanceState);
		}
	}

	@Override
	protected BaseFragment getContentFragment() {
		LoginResponse loginResponse = ApplicationDataManager.getInstance()
				.getLoggedUser();
		BaseFragment fragment = null;
		if (loginResponse == null) {
			Utils.restartApp(this);
			return fragment;
		}
		// hasExtra is checked, so the picture fragment is chosen whenever the key is present,
		// whatever its value.
		if (getIntent().getExtras() != null
				&& getIntent().hasExtra(
						"add_property_picture")) {
			fragment = getAddHomePictureFragment();
		} else if (!isEditProperty) {

			// New properties start with the details form; the manager is built later by the
			// questionnaire callbacks.
			fragment = new PropertyDetailsFragment();
			Bundle b = new Bundle();
			b.putBoolean("edit_property",
					isEditProperty);
			fragment.setArguments(b);
		} else {
			// Editing starts at the first question, so the manager is built before the fragment.
			createQuestionnaireManager(isEditProperty);
			fragment = getQuestionFragment();
		}

		

		return fragment;
	}

	private QuestionFragment getQuestionFragment() {
		Bundle b = new Bundle();
		b.putBoolean("edit_property",
				isEditProperty);
		// Built lazily if missing; if still missing because no questionnaire is open, the app
		// restarts and null is returned.
		QuestionnaireManager questionnaireManager = getQuestionnaireManagerInstance();
		if (questionnaireManager == null) {
			createQuestionnaireManager(isEditProperty);
			questionnaireManager = getQuestionnaireManagerInstance();
			if (questionnaireManager == null) {
				Utils.restartApp(this);
				return null;
			}
		}
		// The first question is passed under question_key for QuestionFragment.
		b.putSerializable("question_key",
				questionnaireManager.getFirstQuestion());
		QuestionFragment fragment = new QuestionFragment();
		fragment.setArguments(b);
		return fragment;
	}

	private BaseFragment getAddHomePictureFragment() {
		AddHomePictureFragment addHomePictureFragment = new AddHomePictureFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("add_property_picture",
				true);
		addHomePictureFragment.setArguments(bundle);
		return addHomePictureFragment;
	}

	/**
	 * Needs an open questionnaire; without one, or when editing with no current property, the
	 * existing manager is left unchanged.
	 */
	public void createQuestionnaireManager(boolean isEditProperty) {
		Questionnaire questionnaire = ApplicationDataManager.getInstance()
				.getCurrentOpenQuestionnaire();
		if (questionnaire != null) {
			if (!isEditProperty) {
				questionnaireManager = new QuestionnaireManager(questionnaire);
			} else if (currentUserPropertyResponse != null) {
				AnswerList answerList = currentUserPropertyResponse
						.getAnswerList();

				// Editing seeds the manager with the property's saved answers.
				questionnaireManager = new QuestionnaireManager(answerList,
						questionnaire);
			}
		}

	}

	public QuestionnaireManager getQuestionnaireManagerInstance() {
		return questionnaireManager;
	}

	public void deleteCurrentQuestionnaireManagerInstance() {
		questionnaireManager = null;
	}

	@Override
	public void goBackAction() {
		super.goBackAction();
		// After the base back handling, the manager moves back one question when one exists.
		if (questionnaireManager != null) {
			questionnaireManager.goToPreviousQuestion();
		}
	}

	@Override
	protected void cancelCurrentOperation() {
		// Clears the shared open questionnaire and property before the base cancel runs, so
		// neither stays set after cancelling.
		ApplicationDataManager.getInstance().setCurrentOpenQuestionnaire(null);
		ApplicationDataManager.getInstance()
				.setCurrentOpenUserPropertyInstance(null);
		super.cancelCurrentOperation();
	}

	@Override
	public void onGetQuestionnaireSuccess(List<QuestionServerResponse> responses) {

		Questionnaire questionnaire = new Questionnaire(
				responses);
		// Only the new-property branch sends this request, so currentUserPropertyResponse is the
		// freshly created property here.
		currentUserPropertyResponse.setQuestionnaire(questionnaire);
		ApplicationDataManager.getInstance().setCurrentOpenQuestionnaire(
				questionnaire);
		createQuestionnaireManager(isEditProperty);

	}

	@Override
	public void onGetQuestionnaireError(String errorMessage) {
		// Falls back to the questionnaire IntroScreen cached, copying its questions into a new
		// list; unlike the success path, it is not attached to the current property.
		List<QuestionServerResponse> questionServerResponses = new ArrayList<QuestionServerResponse>();
		questionServerResponses.addAll(ApplicationDataManager.getInstance()
				.getQuestionnaire().getQuestions());
		Questionnaire questionnaire = new Questionnaire(
				questionServerResponses);
		ApplicationDataManager.getInstance().setCurrentOpenQuestionnaire(
				questionnaire);
		createQuestionnaireManager(isEditProperty);
	}

}

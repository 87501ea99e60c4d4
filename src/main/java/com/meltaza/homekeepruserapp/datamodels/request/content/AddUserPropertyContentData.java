/*
 * Turns a UserPropertyResponse into form fields for saving a property, with questionnaire answers
 * optionally included. When sendQuestionnaire is true, single answers and multi-answer arrays are
 * written under answers[questionId] keys. The name, street, city, state, zip and user id are added
 * in every case. The upload image path comes from the response's local image path.
 */
package com.meltaza.homekeepruserapp.datamodels.request.content;

import com.google.gson.Gson;
import com.meltaza.homekeepruserapp.datamodels.base.ServerRequestContentData;
import com.meltaza.homekeepruserapp.datamodels.entities.AnswerList;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;

import java.util.HashMap;

public class AddUserPropertyContentData extends ServerRequestContentData {

	private static final String NAME_KEY = "name";
	private static final String STREET_KEY = "street";
	private static final String CITY_KEY = "city";
	private static final String STATE_KEY = "state";
	private static final String ZIP_CODE_KEY = "zip";
	private static final String USER_ID_KEY = "user_id";
	private static final String ANSWER_NULL = "null";
	private static final String ANSWERS_KEY = "answers[%s]";

	private UserPropertyResponse userPropertiesResponse;
	/**
	 * Set only by a constructor; the one-argument constructor defaults it to true.
	 */
	private final boolean sendQuestionnaire;

	public AddUserPropertyContentData(
			UserPropertyResponse userPropertiesResponse,
			boolean sendQuestionnaire) {
		this.sendQuestionnaire = sendQuestionnaire;
		this.userPropertiesResponse = userPropertiesResponse;
	}

	public AddUserPropertyContentData(
			UserPropertyResponse userPropertiesResponse) {
		this.sendQuestionnaire = true;
		this.userPropertiesResponse = userPropertiesResponse;
	}

	@Override
	public HashMap<String, String> getContentNameValuePairs() {

		HashMap<String, String> nameValuePairs = new HashMap<String, String>();

		if (sendQuestionnaire) {
			AnswerList selectedAnswers = userPropertiesResponse.getAnswerList();
			Gson gson = new Gson();

			if ((selectedAnswers != null)
					&& (!selectedAnswers.getAnswers().isEmpty())) {

				// Single answers go in first, keyed by question id, for example answers[12].
				for (String questionID : selectedAnswers.getAnswers().keySet()) {
					nameValuePairs.put(
							String.format(ANSWERS_KEY, questionID),
							selectedAnswers.getAnswers().get(questionID));
				}

			}
			// Runs after the single answers, so a question id present in both maps ends up with
			// its joined array value.
			if ((selectedAnswers != null)
					&& (selectedAnswers.getArrayOfAnswers().size() != 0)) {

				for (String questionID : selectedAnswers.getArrayOfAnswers()
						.keySet()) {
					String answers = "";
					// Each value of this map must be a String[], or the cast throws
					// ClassCastException.
					String[] answerArray = (String[]) selectedAnswers
							.getArrayOfAnswers().get(questionID);
					int answerSize = answerArray.length;
					// Adds each entry followed by a bar and skips null and the literal text
					// "null": {"a", null, "null", "b"} gives "a|b|", and an array with only
					// skipped entries gives an empty string.
					for (int i = 0; i < answerSize; i++) {

						if ((answerArray[i] != null)
								&& (!answerArray[i].equals(ANSWER_NULL))) {
							answers += answerArray[i] + "|";
						}

					}
					nameValuePairs.put(
							String.format(ANSWERS_KEY, questionID), answers);

				}

			}

		}
		nameValuePairs.put(USER_ID_KEY, userPropertiesResponse.getUserId());
		nameValuePairs.put(CITY_KEY, userPropertiesResponse.getCityName());
		nameValuePairs.put(NAME_KEY, userPropertiesResponse.getName());
		nameValuePairs.put(STATE_KEY, userPropertiesResponse.getStateName());
		nameValuePairs
				.put(STREET_KEY, userPropertiesResponse.getStreetName());
		nameValuePairs.put(ZIP_CODE_KEY, userPropertiesResponse.getZipCode());

		return nameValuePairs;
	}

	@Override
	public String getUploadImagePath() {
		String imagePath = userPropertiesResponse.getLocalImagePath();
		return imagePath;
	}
}

/*
 * Models one of a user's properties as the server returns it: address fields, questionnaire
 * questions and answers, reminder tasks, badge counts and a default flag. Most fields map from
 * JSON keys and have plain getters and setters. The image URL is not read from a field but built
 * from the property id and the web service base URL held by ApplicationDataManager. Raw answers
 * arrive as a map from question id to a JSON value, and getAnswers turns them into an AnswerList
 * that keeps single text answers apart from lists of answers.
 */
package com.meltaza.homekeepruserapp.datamodels.response;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.meltaza.homekeeprproapp.utils.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datamodels.base.ServerResponseData;
import com.meltaza.homekeepruserapp.datamodels.entities.AnswerList;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.entities.Task;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Response of User property API
 */
public class UserPropertyResponse extends ServerResponseData implements Serializable {

    /**
     * Built once when the class loads, so it uses whatever base URL ApplicationDataManager holds
     * at that moment; %s is later replaced with the property id.
     */
    private static final String IMAGE_URL_ENDPOINT = ApplicationDataManager.getInstance().getWebServiceUrl() + "/property/%s/image";
    private static final long serialVersionUID = -4563946377226855022L;

    private String id;
    @SerializedName(value = "user_id")
    private String userId;
    private String name;
    @SerializedName(value = "street")
    private String streetName;
    @SerializedName(value = "city")
    private String cityName;
    @SerializedName(value = "state")
    private String stateName;
    @SerializedName(value = "zip")
    private String zipCode;
    private String imageUrl;
    private String localImagePath;

    @SerializedName(value = "questionnaire")
    private List<QuestionServerResponse> questionServerResponses;
    /**
     * Set directly through setAnswerList, or replaced by getAnswers whenever answers is non-empty.
     */
    private AnswerList answerList;
    /**
     * Raw answers keyed by question id; each value is either a JSON array or a single JSON value,
     * and getAnswers decodes them.
     */
    private Map<String, JsonElement> answers;

    @SerializedName(value = "reminders")
    private List<Task> tasks;

    /**
     * Both badges default to 0 when their keys are absent from the JSON.
     */
    @SerializedName(value = "messages_badge")
    private int messageBadge;
    @SerializedName(value = "reminders_badge")
    private int remindersBadge;

    /**
     * False when the JSON has no is_default key.
     */
    @SerializedName(value = "is_default")
    private boolean isDefault;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getStreetName() {
        return streetName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStateName() {
        return stateName;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Example: with id "42" the result is the base URL followed by "/property/42/image"; a null id
     * gives "/property/null/image".
     */
    public String getImageUrl() {
        String pathString = String.format(IMAGE_URL_ENDPOINT, id);
        return pathString;
    }

    public AnswerList getAnswerList() {
        return answerList;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAnswerList(AnswerList answerList) {
        this.answerList = answerList;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public String getLocalImagePath() {
        return localImagePath;
    }

    /**
     * When answers is null or empty, the stored answerList is returned as it is. Otherwise a new
     * AnswerList is built, stored and returned, so each such call discards anything setAnswerList
     * set.
     */
    public AnswerList getAnswers() {
        if (answers != null && !answers.isEmpty()) {
            Map<String, JsonElement> answersMap = new HashMap<>();
            Map<String, String> answersStringMap = new HashMap<>();
            Map<String, String[]> answersArrayMap = new HashMap<>();

            // Works on a copy of the raw map, leaving answers itself untouched.
            answersMap.putAll(answers);

            for (String questionId : answersMap.keySet()) {
                // Array values become String arrays element by element, with each element read
                // through getAsString.
                if (answersMap.get(questionId).isJsonArray()) {
                    JsonArray jArray = answersMap.get(questionId).getAsJsonArray();
                    if(jArray != null) {
                        String[] answersArrayStrings = new String[jArray.size()];
                        for(int i=0;i<jArray.size();i++) {
                            String object = jArray.get(i).getAsString();
                            answersArrayStrings[i] = object;
                        }
                        answersArrayMap.put(questionId, answersArrayStrings);
                    }
                } else {
                    // A plain string answer may itself hold a JSON array of answers
                    String object = answersMap.get(questionId).getAsString();
                    try {
                        // Example: the string ["a","b"] parses into the array entry {a, b}, while
                        // a plain string such as "yes" fails to parse and goes to the
                        // single-answer map.
                        JSONArray jsonStrings = new JSONArray(object);
                        String[] strings = new String[jsonStrings.length()];
                        for (int i=0;i<strings.length;i++) {
                            strings[i] = jsonStrings.getString(i);
                        }
                        answersArrayMap.put(questionId, strings);
                    } catch (JSONException e) {
                        // For ordinary text answers, this parse failure is the expected path
                        // rather than an error.
                        answersStringMap.put(questionId, object);
                    }
                }
            }

            // Each question id ends up in exactly one of the two maps, never both.
            answerList = new AnswerList();
            answerList.setAnswers(answersStringMap);
            answerList.setArrayOfAnswers(answersArrayMap);
        }
        return answerList;
    }

    public void setLocalImagePath(String localImagePath) {
        this.localImagePath = localImagePath;
    }

    /**
     * Wraps the question list in a new Questionnaire on every call; a null or empty list gives
     * null rather than an empty questionnaire.
     */
    public Questionnaire getQuestionnaire() {
        return questionServerResponses != null && !questionServerResponses.isEmpty() ?
                new Questionnaire(questionServerResponses) : null;
    }

    public void setQuestionnaire(Questionnaire questionnaire) {
        // Stores only the questionnaire's question list, not the Questionnaire itself; a null
        // argument throws NullPointerException.
        this.questionServerResponses = questionnaire.getQuestions();
    }

    public int getMessageBadge() {
        return messageBadge;
    }

    public void setMessageBadge(int messageBadge) {
        this.messageBadge = messageBadge;
    }

    public int getRemindersBadge() {
        return remindersBadge;
    }

    public void setRemindersBadge(int remindersBadge) {
        this.remindersBadge = remindersBadge;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

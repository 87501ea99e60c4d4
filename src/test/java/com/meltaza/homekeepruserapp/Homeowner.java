package com.meltaza.homekeepruserapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltaza.homekeeprproapp.R;
import com.meltaza.homekeeprproapp.datasource.web.ServerConnector;
import com.meltaza.homekeepruserapp.activities.BaseTabBarActivity;
import com.meltaza.homekeepruserapp.activities.QuestionnaireActivity;
import com.meltaza.homekeepruserapp.activities.SigningActivity;
import com.meltaza.homekeepruserapp.activities.TutorialActivity;
import com.meltaza.homekeepruserapp.businessobjects.PropertyOperationsBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.ReminderOperationBusinessObject;
import com.meltaza.homekeepruserapp.businessobjects.UserOperationsBusinessObject;
import com.meltaza.homekeepruserapp.datamodels.entities.Category;
import com.meltaza.homekeepruserapp.datamodels.entities.CategoryIdsList;
import com.meltaza.homekeepruserapp.datamodels.entities.Vendor;
import com.meltaza.homekeepruserapp.datamodels.entities.AnswerList;
import com.meltaza.homekeepruserapp.datamodels.response.AddUserPropertyResponse;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;
import com.meltaza.homekeepruserapp.datamodels.response.UserPropertyResponse;
import com.meltaza.homekeepruserapp.datasource.ApplicationDataManager;
import com.meltaza.homekeepruserapp.datasource.listeners.OnAddUserPropertyListener;
import com.meltaza.homekeepruserapp.datasource.listeners.OnGetCategoriesListener;
import com.meltaza.homekeepruserapp.listeners.OnAddNewVendorListener;
import com.meltaza.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test setup the way the app gets there: an agent (through the agent side's requests) takes the
 * national vendors and invites a client (unless the homeowner comes uninvited); the client signs
 * up, signs in and adds homes, then signs in again through the sign-in form, which leads to the tab
 * bar, or answers the questionnaire that the sign-up opened, which leads there too.
 */
public final class Homeowner {

    public final String email = "owner-" + UUID.randomUUID() + "@example.com";
    public final String agentId;
    public final String agentSession;
    public final String clientId;

    /** @param homes per home its name and its water heater answer */
    public Homeowner(String... homes) {
        this(true, homes);
    }

    /** @param invited whether an agent invites the homeowner first; else the homeowner has no agent */
    public Homeowner(boolean invited, String... homes) {
        TestBackend.start();
        if (invited) {
            JsonObject agent = agentRequest("agent/register", null, "proapp", "1", "email", "agent-" + email,
                    "password", "secret1", "first_name", "Ann", "last_name", "Agent");
            agentId = agent.get("agent_id").getAsString();
            agentSession = agent.get("agent_session_id").getAsString();
            agentRequest("assign-national-vendors-onboarding/" + agentId, agentSession, "assign_national", "1");
            JsonElement freePlan = JsonParser.parseString(request(ServerConnector.HttpRequestType.GET,
                    "agent/" + agentId + "/subscriptions", agentSession, null)).getAsJsonArray().get(0);
            agentRequest("inapp-custom-subscription-plan", agentSession, "agent_id", agentId, "subscription", freePlan.toString());
            clientId = agentRequest("agent/" + agentId + "/new-client", agentSession, "email", email,
                    "first_name", "Olive", "last_name", "Owner").get("id").getAsString();
        } else {
            agentId = agentSession = clientId = null;
        }
        Activity signUp = Robolectric.buildActivity(SigningActivity.class,
                new Intent().putExtra(SigningActivity.SIGN_UP_HOMEOWNER_KEY, true)).setup().get();
        fill(signUp, R.id.first_name_edit_text, "Olive");
        fill(signUp, R.id.last_name_text, "Owner");
        fill(signUp, R.id.confirm_password_edit_text, "secret1");
        signUp.findViewById(R.id.agree_check_box).performClick();
        questionnaire = submit(signUp);
        for (int i = 0; i < homes.length; i += 2) {
            addHome(homes[i], homes[i + 1]);
        }
    }

    /** The questionnaire that the sign-up opened. */
    private final Intent questionnaire;

    /** The tab bar that signIn or answerQuestionnaire started. */
    public ActivityController<BaseTabBarActivity> tabBar;

    /** The tutorial, if the tab bar started it on its first start. */
    public Intent tutorial;

    /** Signs in through the sign-in form and starts the tab bar it leads to. */
    public BaseTabBarActivity signIn() {
        return open(submit(Robolectric.buildActivity(SigningActivity.class).setup().get()));
    }

    /** Answers the questionnaire that the sign-up opened (the first answers, the rest skipped) and starts the tab bar it leads to. */
    public BaseTabBarActivity answerQuestionnaire() {
        QuestionnaireActivity questions = Robolectric.buildActivity(QuestionnaireActivity.class, questionnaire).setup().get();
        TestBackend.waitUntil(() -> questions.getQuestionnaireManagerInstance() != null);
        fill(questions, R.id.zip_code_edit_text, "12345");
        click(questions.findViewById(R.id.action_skip)); // the home's details
        click(firstAnswer(questions)); // the type of home, which can't be skipped
        click(questions.findViewById(R.id.action_skip)); // heating and cooling
        click(questions.findViewById(R.id.action_skip)); // what the home has
        click(firstAnswer(questions)); // the water heater: the last answer sends the home
        TestBackend.waitUntil(questions::isFinishing);
        return open(shadowOf(questions).getNextStartedActivity());
    }

    private static View firstAnswer(Activity questions) {
        return ((ViewGroup) questions.findViewById(R.id.answersContainer)).getChildAt(0).findViewById(R.id.single_answer_question_item);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private BaseTabBarActivity open(Intent next) {
        tabBar = Robolectric.buildActivity(BaseTabBarActivity.class, next).setup();
        BaseTabBarActivity tabs = tabBar.get();
        // The first start also opens the tutorial, kept here and not followed.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(tabs).getNextStartedActivityForResult()) != null; ) {
            if (TutorialActivity.class.getName().equals(started.intent.getComponent().getClassName())) tutorial = started.intent;
            shadowOf(tabs).getNextStartedActivity();
        }
        return tabs;
    }

    /** Adds a vendor of the homeowner's own, a plumber. */
    @SuppressWarnings("unchecked")
    public void addVendor(String name) {
        Context context = RuntimeEnvironment.getApplication();
        Object[] result = new Object[1];
        new ReminderOperationBusinessObject(context).getCategories(new OnGetCategoriesListener() {
            public void onGetCategoriesSuccess(List<Category> categories) { result[0] = categories; }
            public void onGetCategoriesError(String message) { result[0] = message; }
        });
        TestBackend.waitUntil(() -> result[0] != null);
        Map<String, String> ids = new HashMap<>();
        for (Category c : (List<Category>) result[0]) if (c.getName().equals("Plumbers")) ids.put(c.getId(), c.getId());
        result[0] = null;
        new UserOperationsBusinessObject(context).addNewVendor(name, "5550100", "office@example.com",
                new CategoryIdsList(ids), null, null, null, null, null, null, null, null, new OnAddNewVendorListener() {
                    public void onAddNewVendorSuccess(Vendor vendor) { result[0] = vendor; }
                    public void onAddNewVendorError(String message) { result[0] = message; }
                });
        TestBackend.waitUntil(() -> result[0] != null);
    }

    /** A request of the agent side, as its screens send it. */
    public static JsonObject agentRequest(String path, String session, String... form) {
        Map<String, String> content = new LinkedHashMap<>();
        for (int i = 0; i < form.length; i += 2) {
            content.put(form[i], form[i + 1]);
        }
        return JsonParser.parseString(request(ServerConnector.HttpRequestType.POST, path, session, content)).getAsJsonObject();
    }

    /** A GET of the homeowner side with the signed-in session, as its screens send it. */
    public static JsonElement get(String path) {
        return JsonParser.parseString(request(ServerConnector.HttpRequestType.GET, path,
                ApplicationDataManager.getInstance().getSessionId(), null));
    }

    private static String request(ServerConnector.HttpRequestType type, String path, String session, Map<String, String> content) {
        try {
            return ServerConnector.getInstance(null).executeHttpRequest(type,
                    System.getProperty("webservice.url") + "/" + path, content, null, session);
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** The texts of a list's rows, as its adapter makes them. */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(text(list.getAdapter().getView(i, null, list)).trim());
        }
        return out;
    }

    /** The list row on screen (else as its adapter makes it) whose text holds the given text. */
    public static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    /** The shown texts of a view and its children. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** A finger's tap (down, up) on the view. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
    }

    private Intent submit(Activity signing) {
        fill(signing, R.id.email_edit_text, email);
        fill(signing, R.id.password_edit_text, "secret1");
        signing.findViewById(R.id.submit_button).performClick();
        Intent[] next = new Intent[1];
        TestBackend.waitUntil(() -> (next[0] = shadowOf(signing).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void addHome(String name, String waterHeater) {
        Map<String, String> answers = new HashMap<>();
        for (QuestionServerResponse question : ApplicationDataManager.getInstance().getQuestionnaire().getQuestions()) {
            if (question.getAnswers().contains(waterHeater)) {
                answers.put(question.getId(), waterHeater);
            } else if (question.getSortNumber() == 1) {
                answers.put(question.getId(), question.getAnswers().get(0));
            }
        }
        AnswerList answerList = new AnswerList();
        answerList.setAnswers(answers);
        answerList.setArrayOfAnswers(new HashMap<>());
        UserPropertyResponse home = new UserPropertyResponse();
        home.setName(name);
        home.setStreetName("1 Elm St");
        home.setCityName("Springfield");
        home.setStateName("CA");
        home.setZipCode("94000");
        home.setAnswerList(answerList);
        Object[] result = new Object[1];
        new PropertyOperationsBusinessObject(RuntimeEnvironment.getApplication()).addUserProperty(home,
                new OnAddUserPropertyListener() {
                    public void onAddUserPropertySuccess(AddUserPropertyResponse added) { result[0] = added; }
                    public void onAddUserPropertyError(String message) { result[0] = message; }
                });
        TestBackend.waitUntil(() -> result[0] != null);
        if (!(result[0] instanceof AddUserPropertyResponse)) {
            throw new AssertionError(result[0]);
        }
    }
}

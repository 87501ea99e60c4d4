/*
 * Walks a user through a questionnaire one question at a time. It keeps a working list of
 * questions to show, a map of conditions keyed by position in that list, and answer maps from
 * question id to answer text. The constructors sort the questionnaire's questions in place by sort
 * number, fill the working list and can restore earlier answers as index strings. getNextQuestion
 * saves the current selection and removes questions whose condition is met, and
 * goToPreviousQuestion rebuilds the list and replays those removals. getCompletedQuestionnaire
 * packs the remaining questions with the answer maps.
 */
package com.meltaza.homekeepruserapp.utils;

import android.annotation.SuppressLint;

import com.meltaza.homekeepruserapp.datamodels.entities.AnswerList;
import com.meltaza.homekeepruserapp.datamodels.entities.Condition;
import com.meltaza.homekeepruserapp.datamodels.entities.Questionnaire;
import com.meltaza.homekeepruserapp.datamodels.response.QuestionServerResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QuestionnaireManager {
	/**
	 * Questions still to be shown, in sort order; conditioned questions are removed from it, so
	 * positions shift after each removal.
	 */
	private List<QuestionServerResponse> questionsToDisplay = new ArrayList<QuestionServerResponse>();

	/**
	 * Keys are positions in questionsToDisplay, not sort numbers, so the map is rebuilt whenever
	 * that list changes.
	 */
	private HashMap<Integer, Condition> conditionsMap;

	private Questionnaire questionnaire;

	/** The current question index */
	private int currentQuestionIndex;

	/** The current question number */
	private int currentQuestionNumber;

	/**
	 * Question id to chosen answer text for single selections; multipleAnswerMap holds the texts
	 * for two or more selections, and putSelectedAnswers removes an id from one map when it puts
	 * it in the other.
	 */
	private Map<String, String> singleAnswerMap = new HashMap<String, String>();
	private Map<String, String[]> multipleAnswerMap = new HashMap<String, String[]>();

	private boolean canComplete;

	public QuestionnaireManager(AnswerList answerList, Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
		sortQuestionsBySortNumber();
		// Must run after sorting, because it appends questions in the questionnaire's order and
		// the conditions map is built from the resulting positions.
		generateQuestionnaireWithSelectedAnswers(answerList, questionnaire);
		conditionsMap = generateConditionsMap();
		currentQuestionIndex = 0;
		// Requires at least one question; an empty list throws here.
		currentQuestionNumber = questionsToDisplay.get(currentQuestionIndex).getSortNumber();
	}

	public QuestionnaireManager(Questionnaire questionnaire) {
		this.questionnaire = questionnaire;
		sortQuestionsBySortNumber();
		// With no earlier answers, the display list starts as all questions with their existing
		// selections.
		questionsToDisplay.addAll(this.questionnaire.getQuestions());
		conditionsMap = generateConditionsMap();
		currentQuestionIndex = 0;
		currentQuestionNumber = questionsToDisplay.get(currentQuestionIndex).getSortNumber();
	}

	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Condition> generateConditionsMap() {
		HashMap<Integer, Condition> conditionsMap = new HashMap<Integer, Condition>();
		for (int i = 0; i < questionsToDisplay.size(); i++) {
			Condition condition = questionsToDisplay.get(i).getCondition();
			if (condition != null) {
				conditionsMap.put(i, condition);
			}
		}
		return conditionsMap;
	}

	public QuestionServerResponse getFirstQuestion() {
		return questionsToDisplay.get(0);
	}

	private void generateQuestionnaireWithSelectedAnswers(AnswerList answerList, Questionnaire questionnaire) {
		singleAnswerMap.putAll(answerList.getAnswers());
		multipleAnswerMap.putAll(answerList.getArrayOfAnswers());

		for (QuestionServerResponse questionServerResponse : questionnaire.getQuestions()) {
			List<String> selectedAnswers = new ArrayList<String>();
			String questionId = questionServerResponse.getId();
			if (singleAnswerMap.containsKey(questionId)) {
				String answer = singleAnswerMap.get(questionId);
				// Stored answers are texts, but selections are kept as index strings into the
				// question's answer list; a text not in that list adds null.
				selectedAnswers.add(getIndexOfAnswer(answer, questionServerResponse.getAnswers()));
			}
			if (multipleAnswerMap.containsKey(questionId)) {
				String[] answers = multipleAnswerMap.get(questionId);
				for (int i = 0; i < answers.length; i++) {
					selectedAnswers.add(getIndexOfAnswer(answers[i], questionServerResponse.getAnswers()));
				}
			}
			questionServerResponse.setSelectedAnswers(selectedAnswers);
			questionsToDisplay.add(questionServerResponse);
		}

	}

	private void sortQuestionsBySortNumber() {
		Collections.sort(questionnaire.getQuestions(), new Comparator<QuestionServerResponse>() {
			@Override
			public int compare(QuestionServerResponse q1, QuestionServerResponse q2) {
				return q1.getSortNumber().compareTo(q2.getSortNumber());
			}
		});
	}

	/**
	 * For example, "No" in ["Yes", "No"] gives "1"; returns null when there is no exact match.
	 */
	private String getIndexOfAnswer(String answer, List<String> possibleAnswers) {
		for (int i = 0; i < possibleAnswers.size(); i++) {
			if (possibleAnswers.get(i).equals(answer)) {
				return String.valueOf(i);
			}
		}
		return null;
	}

	public QuestionServerResponse getNextQuestion(List<String> currentQuestionSelectedAnswers) {
		// Answers are saved and conditions applied before the index moves, since both use the
		// current index and question number.
		removeUnsuitableQuestions(currentQuestionSelectedAnswers, false);
		currentQuestionIndex++;
		if (currentQuestionIndex < questionsToDisplay.size()) {
			currentQuestionNumber = questionsToDisplay.get(currentQuestionIndex).getSortNumber();
			return questionsToDisplay.get(currentQuestionIndex);
		}

		// Null means no question remains; the index has still been advanced past the end.
		return null;
	}

	private void removeUnsuitableQuestions(List<String> currentQuestionSelectedAnswers, boolean isGoingBack) {
		if (currentQuestionSelectedAnswers != null) {
			if (!isGoingBack) {
				putSelectedAnswers(currentQuestionSelectedAnswers);
			}
			Condition condition;
			int questionIndex;
			// Iterates a copy from the highest position down, so removing a question does not
			// shift positions still to be checked, and rebuilding conditionsMap inside the loop
			// does not disturb the iteration. Only conditions whose question number equals the
			// current sort number minus one are applied.
			for (Map.Entry<Integer, Condition> entry : new TreeMap<Integer, Condition>(conditionsMap).descendingMap()
					.entrySet()) {
				condition = entry.getValue();
				questionIndex = entry.getKey();
				if (condition.getQuestionNumber() == (currentQuestionNumber - 1)) {
					checkCondition(questionIndex, condition, currentQuestionSelectedAnswers);
				}
			}

		}

	}

	/**
	 * Checks from one slot before the current index (or from 0) to the end, so earlier questions
	 * are not rechecked; it stops with false at the first required question that has no selection.
	 */
	public boolean canComplete() {
		int index = 0;
		if (currentQuestionIndex > 0) {
			index = currentQuestionIndex - 1;
		}
		canComplete = true;
		for (int i = index; i < questionsToDisplay.size(); i++) {
			if (questionsToDisplay.get(i).isRequired()
					&& (questionsToDisplay.get(i).getSelectedAnswers() == null || questionsToDisplay.get(i)
							.getSelectedAnswers().isEmpty())) {
				canComplete = false;
				break;
			}
		}
		return canComplete;
	}

	/**
	 * Resets to the full question list and replays each earlier question's saved selection to redo
	 * the removals, without saving answers again. With current index 3 the loop runs for 0, 1 and
	 * 2 and ends on index 2; at index 0 or 1 it goes to the first question.
	 */
	public void goToPreviousQuestion() {
		questionsToDisplay.clear();
		questionsToDisplay.addAll(questionnaire.getQuestions());
		conditionsMap = generateConditionsMap();
		int lastQuestionIndex = currentQuestionIndex;
		if (lastQuestionIndex > 1) {
			for (int i = 0; i < lastQuestionIndex; i++) {
				currentQuestionIndex = i;
				currentQuestionNumber = questionsToDisplay.get(i).getSortNumber();
				removeUnsuitableQuestions(questionsToDisplay.get(i).getSelectedAnswers(), true);
			}
		} else {
			currentQuestionIndex = 0;
			currentQuestionNumber = questionsToDisplay.get(0).getSortNumber();
		}

	}

	/**
	 * A question is removed when any selected index string appears in the condition's answers, and
	 * its stored answers in both maps are dropped too.
	 */
	private void checkCondition(int questionIndex, Condition condition, List<String> currentQuestionSelectedAnswers) {
		List<String> conditionalAnswers = condition.getAnswers();
		boolean flag = false;
		for (String answer : currentQuestionSelectedAnswers) {
			if (conditionalAnswers.contains(answer)) {
				QuestionServerResponse questionServerResponse = questionsToDisplay.remove(questionIndex);
				if (questionServerResponse != null) {
					singleAnswerMap.remove(questionServerResponse.getId());
					multipleAnswerMap.remove(questionServerResponse.getId());
				}
				flag = true;
				break;
			}
		}
		if (flag) {
			conditionsMap = generateConditionsMap();
		}
	}

	/**
	 * Stores the index strings on the displayed question, then converts them to answer texts on
	 * the questionnaire question with the current sort number. With possible answers ["Yes", "No",
	 * "Maybe"], ["0", "2"] puts ["Yes", "Maybe"] in multipleAnswerMap and clears the single entry,
	 * ["1"] puts "No" in singleAnswerMap, and an empty list clears both.
	 */
	private void putSelectedAnswers(List<String> answers) {
		questionsToDisplay.get(currentQuestionIndex).setSelectedAnswers(answers);
		for (QuestionServerResponse questionServerResponse : questionnaire.getQuestions()) {
			if (questionServerResponse.getSortNumber() == currentQuestionNumber) {
				List<String> answerList = questionServerResponse.getAnswers();
				String[] answersToAdd = new String[answers.size()];				
				if (answers != null && answers.size() > 1) {
					List<String> answerTexts = new ArrayList<String>();
					for (int i = 0; i < answers.size(); i++) {
						int answerIndex;
						try {
							answerIndex = Integer.valueOf(answers.get(i));
							answerTexts.add(answerList.get(answerIndex));
						} catch (Exception e) {
							// Removes an index that is not a number or is out of range from the
							// caller's list, and steps back so the element that moved into slot i
							// is checked next.
							answers.remove(i);
							i--;
						}
					}
					answersToAdd = answerTexts.toArray(new String[answerTexts.size()]);
					multipleAnswerMap.put(questionServerResponse.getId(), answersToAdd);
					singleAnswerMap.remove(questionServerResponse.getId());
				} else if (answers != null && !answers.isEmpty()) {
					int answerIndex;
					try {
						answerIndex = Integer.valueOf(answers.get(0));
						multipleAnswerMap.remove(questionServerResponse.getId());
						singleAnswerMap.put(questionServerResponse.getId(), answerList.get(answerIndex));
					} catch (Exception e) {
						// A bad single index clears any answer for the question.
						multipleAnswerMap.remove(questionServerResponse.getId());
						singleAnswerMap.remove(questionServerResponse.getId());
					}

				} else if (answers != null && answers.isEmpty()) {
					multipleAnswerMap.remove(questionServerResponse.getId());
					singleAnswerMap.remove(questionServerResponse.getId());
				}
				questionServerResponse.setSelectedAnswers(answers);
				break;
			}

		}

	}

	public Questionnaire getCompletedQuestionnaire() {
		// Built from the remaining questions only, so removed questions are left out.
		Questionnaire completeQuestionnaire = new Questionnaire(questionsToDisplay);
		AnswerList questionnaireAnswerList = new AnswerList();
		questionnaireAnswerList.setAnswers(singleAnswerMap);
		questionnaireAnswerList.setArrayOfAnswers(multipleAnswerMap);
		completeQuestionnaire.setAnswerList(questionnaireAnswerList);
		return completeQuestionnaire;
	}

	/**
	 * Shows the sort number over the count of remaining questions, e.g. "3 of 7".
	 */
	public String getCurrentQuestionNumberText() {
		return currentQuestionNumber + " of " + questionsToDisplay.size();
	}

}

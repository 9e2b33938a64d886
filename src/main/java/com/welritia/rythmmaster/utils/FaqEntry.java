/*
 * Immutable pair of a question and its answer text, both set once and returned unchanged.
 */
package com.welritia.rythmmaster.utils;

/**
 * Une question de la FAQ et sa réponse.
 */
public class FaqEntry {
	private String question;
	private String answer;

	public FaqEntry(String question, String answer) {
		this.question = question;
		this.answer = answer;
	}

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}

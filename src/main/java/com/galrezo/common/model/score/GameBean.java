/*
 * A plain getter/setter bean for one game: its name, hole count, status, author, course, date
 * strings and its list of ScoreCardsBean entries. It holds no logic. Values are stored as passed
 * and returned unchanged, and the list is kept as the same instance rather than copied.
 */
package com.galrezo.common.model.score;

import java.util.List;

public class GameBean {

	private int id;
	private String name;
	private int numberOfHoles;
	/**
	 * Free-text status; no values are checked here.
	 */
	private String gameStatus;
	private AuthorBean author;
	/**
	 * Kept as the strings supplied, with no parsing or format check.
	 */
	private String createdDate;
	private String endDate;
	private CourseBean course;
	/**
	 * Null until setScoreCards is called. getScoreCards returns that same list, so changes made by
	 * callers show up here.
	 */
	private List<ScoreCardsBean> scoreCards;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumberOfHoles(int numberOfHoles) {
		this.numberOfHoles = numberOfHoles;
	}

	public void setGameStatus(String gameStatus) {
		this.gameStatus = gameStatus;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setCourse(CourseBean course) {
		this.course = course;
	}

	public void setScoreCards(List<ScoreCardsBean> scoreCards) {
		this.scoreCards = scoreCards;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNumberOfHoles() {
		return numberOfHoles;
	}

	public String getGameStatus() {
		return gameStatus;
	}

	public AuthorBean getAuthor() {
		return author;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public CourseBean getCourse() {
		return course;
	}

	public List<ScoreCardsBean> getScoreCards() {
		return scoreCards;
	}

}

/*
 * Holds one project record: its id, user, project name and folder path. Setters and getters reach
 * each field, and toString lists all four.
 */
package com.example.test_sqlite.model;

public class Projects {
	
	/**
	 * Both constructors leave this at 0 until setId gives it a value.
	 */
	private int id;
	private String user;
	private String projects;
	private String path;
	
	public Projects(){}
	
	public Projects(String user, String projects, String path){
		this.user=user;
		this.projects=projects;
		this.path=path;
	}
	
	//Setters
	public void setId(int id){
		this.id = id;
	}
	
	public void setUser(String user){
		this.user = user;
	}
	public void setProjects(String projects){
		this.projects = projects;
	}
	public void setPath(String path){
		this.path = path;
	}
	
	//Getters
	public int getId(){
		return this.id;
	}
	
	public String getUser(){
		return this.user;
	}
	
	public String getProjects(){
		return this.projects;
	}
	
	public String getPath(){
		return this.path;
	}
	
	@Override
	public String toString(){
		return "Projects [id=" + id + ", user=" + user + ", projects=" + projects + ", path=" + path + "]";
	}
	
}

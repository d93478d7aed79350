/*
 * Holds one image entry that belongs to a project, a row of the much_projects table that
 * MySQLiteHelper writes and reads.
 */
package com.example.test_sqlite.model;

public class Much_Projects {
	
	private int id;
	private String project;
	private String ImageName;
	
	public Much_Projects(){}
	
	/**
	 * Leaves id at 0; the database assigns the real id on insert, and only getImage and
	 * getAllImage set it through setId.
	 */
	public Much_Projects(String project, String imageName){
		this.project=project;
		this.ImageName=imageName;
	}
	
	//Setters
	public void setId(int id){
		this.id = id;
	}
	
	public void setProject(String project){
		this.project = project;
	}
	public void setImageName(String imageName){
		this.ImageName = imageName;
	}
	
	//Getters
	public int getId(){
		return this.id;
	}
	
	public String getProject(){
		return this.project;
	}
	
	public String getImageName(){
		return this.ImageName;
	}
	
	@Override
	public String toString(){
		return "Projects [id=" + id + ", project=" + project + ", imageName=" + ImageName + "]";
	}
	
}

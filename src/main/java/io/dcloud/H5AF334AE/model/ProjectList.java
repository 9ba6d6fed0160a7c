/*
 * Pairs a count with a list of projects; count is stored separately, so it need not equal the list
 * size and is not updated when the list changes.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

public class ProjectList {
	int count;
	List<Project> projectList;
	public ProjectList(){}
	public ProjectList(int count,List<Project> projectList){
		this.count = count;
		this.projectList = projectList;
	}
	public int getCount() {
		return count;
	}
	public List<Project> getProjectList() {
		return projectList;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setProjectList(List<Project> projectList) {
		this.projectList = projectList;
	}
	
}

/*
 * Groups the four home-screen lists: rotations, projects, engines and videos. Each setter stores
 * the list it is given, and the class declares no getters.
 */
package io.dcloud.H5AF334AE.model;

import java.util.List;

/**
 * 首页数据对象
 */
public class HomeModle {
	List<Rotation> rotations;
	List<Project> projects;
	List<Engine> engines;
	List<Video> videos;

	public void setRotations(List<Rotation> rotations) {
		this.rotations = rotations;
	}

	public void setProjects(List<Project> projects) {
		this.projects = projects;
	}

	public void setEngines(List<Engine> engines) {
		this.engines = engines;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}
}

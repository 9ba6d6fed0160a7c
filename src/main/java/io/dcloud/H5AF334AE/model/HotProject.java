package io.dcloud.H5AF334AE.model;

/**
 * 热门项目对象
 */
public class HotProject {
}

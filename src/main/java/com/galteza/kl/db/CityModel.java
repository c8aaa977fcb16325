/*
 * Bean for one row of the city or job-category option tables: display name, own number and parent
 * number. It is used to build nested choices.
 */
package com.galteza.kl.db;

/**
 * 城市/职位选项的一行：名字、编号、上级编号
 */
public class CityModel {
	private String cityName;
	private String cityProNum;
	private String cityNum;
	private String nameSort;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Read and written through getCItyProNum and setCItyProNum, spelled this way.
	 */
	public String getCItyProNum() {
		return cityProNum;
	}

	public void setCItyProNum(String cityProNum) {
		this.cityProNum = cityProNum;
	}

	public void setCityNum(String cityNum) {
		this.cityNum = cityNum;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}

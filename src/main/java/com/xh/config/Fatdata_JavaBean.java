/*
 * Holds a parsed reply whose params list carries body-measurement records, each value kept as the
 * text the reply gave. Field names must match the reply's keys, because the fields are filled from
 * them by name.
 */
package com.xh.config;

import java.util.List;

/**
 * Reply of get_fat, filled by Gson.
 */
public class Fatdata_JavaBean {

	String action;
	int error;
	/**
	 * Stays null when the reply has no params, and getParams then returns null.
	 */
	List<Fat> params;

	public List<Fat> getParams() {
		return params;
	}

	public class Fat {
		String id;
		String datetime;
		String weight;
		String bmi;
		String fat;
		String water;
		String muscle;
		String bone;
		String viscus;
		String heat;
		String age;

		public String getId() {
			return id;
		}

		public String getDatetime() {
			return datetime;
		}

		public String getWeight() {
			return weight;
		}

		public String getBmi() {
			return bmi;
		}

		public String getFat() {
			return fat;
		}

		public String getWater() {
			return water;
		}

		public String getMuscle() {
			return muscle;
		}

		public String getBone() {
			return bone;
		}

		public String getViscus() {
			return viscus;
		}

		public String getHeat() {
			return heat;
		}

		public String getAge() {
			return age;
		}

	}

}

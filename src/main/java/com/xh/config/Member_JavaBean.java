/*
 * Holds a parsed reply whose params list carries member profiles as text values. Field names must
 * match the reply's keys.
 */
package com.xh.config;

import java.util.List;

/**
 * Reply of get_member, filled by Gson.
 */
public class Member_JavaBean {

	String action;
	int error;
	List<Member> params;

	public List<Member> getParams() {
		return params;
	}

	/**
	 * Only memberid, gender, birth and height have setters; name, level and avatar can only be
	 * read once parsed.
	 */
	public class Member {
		String memberid;
		String name;
		String gender;
		String birth;
		String height;
		String level;
		String avatar;

		public String getMemberid() {
			return memberid;
		}

		public void setMemberid(String memberid) {
			this.memberid = memberid;
		}

		public String getName() {
			return name;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		public String getBirth() {
			return birth;
		}

		public void setBirth(String birth) {
			this.birth = birth;
		}

		public String getHeight() {
			return height;
		}

		public void setHeight(String height) {
			this.height = height;
		}

		public String getLevel() {
			return level;
		}

		public String getAvatar() {
			return avatar;
		}

	}

}

/*
 * Row object for one fatdata record, filled and read field by field by DBManager; the measurement
 * values are kept as strings.
 */
package com.xh.db;

public class FatData {

	/** 自增长 */
	public int _id;
	/** 账户id */
	public int accountid;
	/** 成员id */
	public String memberid;
	/** 测量时间 */
	public String datatime;
	/** 水分 */
	public String water;
	/** BMI */
	public String bmi;
	/** 体重 */
	public String weight;
	/** 脂肪 */
	public String fat;
	/** 肌肉 */
	public String muscle;
	/** 骨骼 */
	public String bone;
	/** 热量 */
	public String heat;
	/** 年龄 */
	public String age;
	/** 内脏 */
	public String viscus;

	public FatData() {
	}

	/**
	 * Each float becomes text through concatenation, so 62.5f gives "62.5" and 60f gives "60.0";
	 * _id stays 0 here and is only set when query reads it back.
	 */
	public FatData(int accountid, String memberid, String datatime, float water, float bmi, float weight, float fat, float muscle, float bone, float heat, float age,
			float viscus) {
		super();
		this.accountid = accountid;
		this.memberid = memberid;
		this.datatime = datatime;
		this.water = water + "";
		this.bmi = bmi + "";
		this.weight = weight + "";
		this.fat = fat + "";
		this.muscle = muscle + "";
		this.bone = bone + "";
		this.heat = heat + "";
		this.age = age + "";
		this.viscus = viscus + "";
	}

}

/*
 * Classifies body-measurement readings into four bands, 0 to 3, using reference ranges chosen by
 * sex code (0 or 1) and by age or height. Most getIndex_ methods call the matching getRange_
 * method, which returns a two-element array of bounds. They then compare the reading with the
 * lower bound, the upper bound and a third limit above it. The BMI and visceral-fat methods use
 * fixed thresholds, and the bone method keeps its own copy of the bounds. Every method is static
 * and keeps no state.
 */
package com.xh.until;

public class Normal_count_Until {

	//获取体重标准
	/**
	 * 获取标准体重表中的指数
	 * @param height 客户的身高（cm）
	 * @param sex 客户的性别
	 * @param weight 客户的体重
	 * @return 标准体重表中的指数，0代表过轻，1代表标准，2代表略重，3代表过重
	 */
	public static int getIndex_Weight(int height, int sex,float weight){
		// The range array holds the upper bound first and the lower bound second, so element 1 is
		// read as the low end.
		float[] range = getRange_Weight(height, sex);
		float low = range[1];
		float heig = range[0];
		int index = 1;
		// Example: height 170 with sex 0 gives a standard weight of 60, a range of 54 to 66 and a
		// limit of 72.6, so a weight of 70 falls in band 2.
		float lim = (float) (heig*1.1);
		
		// If the reading is NaN, every comparison is false and the default band 1 is returned.
		if(weight < low){
			index = 0;
		}else if(weight>=low&&weight<heig){
			index = 1;
		}else if(weight>=heig&&weight<lim){
			index = 2;
		}else if(weight>=lim){
			index = 3;
		}
		return index;
	}
	
	/**
	 * 
	 * @param height 客户的身高
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最大值，第二位是最小值
	 */
	public static float[] getRange_Weight(int height,int sex){
		float[] index = new float[2];
		float standerWeight = 0;
		// A sex code other than 0 or 1 leaves the standard weight at 0, so both bounds and the
		// limit become 0 and any non-negative weight classifies as band 3.
		switch (sex) {
		case 0:
			standerWeight = (float) ((height-70)*0.6);
			break;
		case 1:
			standerWeight = (float) ((height-80)*0.7);
			break;
		default:
			break;
		}
		// The bounds are ±10% of the standard weight.
		index[0] = (float) (standerWeight*1.1);
		index[1] = (float) (standerWeight*0.9);
		return index;
	}
	
	//获取BMI指数
	/**
	 * 获取标准BMI表中的标准BMI值
	 * @param bmi 客户的BMI指数
	 * @return 标准BMI表中获取的指数，0代表过轻，1代表标准，2代表略胖，3代表肥胖
	 */
	public static int getIndex_BMI(float bmi){
		int index = 1;
			
		// Boundaries are half-open: 18.5 counts as band 1, 25 as band 2 and 30 as band 3.
		if(bmi < 18.5){
			index = 0;
		}else if(bmi>=18.5&&bmi<25){
			index = 1;
		}else if(bmi>=25&&bmi<30){
			index = 2;
		}else if(bmi>=30){
			index = 3;
		}
		return index;
	}
	
	
	//获取体脂率标准
	/**
	 * 获取体脂率测试标准表中的标准指数
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @param fat 客户的体脂率
	 * @return 体脂率测试中获得的标准表中的指数，0代表脂肪低下，1代表标准，2代表浅度脂肪超标，3代表脂肪超标
	 */
	public static int getIndex_fat(int age, int sex,float fat){
		float[] range = getRange_Fat(age, sex);
		float low = range[1];
		float heig = range[0];
		// This 1.5× limit is only a fallback. Sex codes 0 and 1 replace it below with fixed limits
		// per age, so it applies only to other codes, whose range is all zeros and makes the limit
		// 0 too.
		float lim = (float) (heig*1.5);
		switch (sex) {
		case 0:
			// Age brackets end at 20, 40 and 60 inclusive. Ages of 20 or less, including
			// negatives, take the first bracket, and the 21–40 and 41–60 brackets share a limit.
			if(age<=20){
				lim = (float) 30.6;
			}else if(age>20&&age<=40){
				lim = (float) 31.6;
			}else if(age>40&&age<=60){
				lim = (float) 31.6;
			}else if(age>60){
				lim = (float) 32.2;
			}
			break;
		case 1:
			if(age<=20){
				lim = (float) 26.6;
			}else if(age>20&&age<=40){
				lim = (float) 27.2;
			}else if(age>40&&age<=60){
				lim = (float) 27.2;
			}else if(age>60){
				lim = (float) 28.3;
			}
			break;

		default:
			break;
		}
		
		int index = 1;
			
		// Example: sex 1 at age 30 gives a range of 14.2 to 18.8 with a limit of 27.2, so a fat
		// value of 20 lands in band 2.
		if(fat < low){
			index = 0;
		}else if(fat>=low&&fat<heig){
			index = 1;
		}else if(fat>=heig&&fat<lim){
			index = 2;
		}else if(fat>=lim){
			index = 3;
		}
		return index;
	}
	
	/**
	 * 
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最大值，第二位是最小值
	 */
	public static float[] getRange_Fat(int age,int sex){
		float[] standerFat = new float[2];
		switch (sex) {
		case 0:
			if(age<=20){
				standerFat[0] = (float) 22.2;
				standerFat[1] = (float) 16.6;
			}else if(age>20&&age<=40){
				standerFat[0] = 22.6F;
				standerFat[1] = 17.2F;
			}else if(age>40&&age<=60){
				standerFat[0] = 22.6F;
				standerFat[1] = 17.2F;
			}else if(age>60){
				standerFat[0] = 23.2F;
				standerFat[1] = 17.8F;
			}
			break;
		case 1:
			if(age<=20){
				standerFat[0] = 18F;
				standerFat[1] = 14F;
			}else if(age>20&&age<=40){
				standerFat[0] = 18.8F;
				standerFat[1] = 14.2F;
			}else if(age>40&&age<=60){
				standerFat[0] = 18.8F;
				standerFat[1] = 14.2F;
			}else if(age>60){
				standerFat[0] = 19.3F;
				standerFat[1] = 14.6F;
			}
			break;

		default:
			break;
		}
		return standerFat;
	}
	
//获取水分标准值
	/**
	 * 从水分测试标准表中获取标准值
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @param humidity 客户的体水分
	 * @return 为一个标准表中的标准值，0代表水分偏少，1代表水分正常，2代表过轻水分，3代表水分过多
	 */
	public static int getIndex_humidity(int age, int sex,float humidity){
		float[] range = getRange_humidity(age, sex);
		float low = range[1];
		float heig = range[0];
		// Example: sex 0 at age 30 gives 52 to 60 and a limit of 66, so 61 is band 2 and 66 is
		// band 3.
		float lim = (float) (heig*1.1);
		int index = 1;
			
		if(humidity < low){
			index = 0;
		}else if(humidity>=low&&humidity<heig){
			index = 1;
		}else if(humidity>=heig&&humidity<lim){
			index = 2;
		}else if(humidity>=lim){
			index = 3;
		}
		return index;
	}
	
	/**
	 * 
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最大值，第二位是最小值
	 */
	public static float[] getRange_humidity(int age, int sex){
		float[] standerHumidity = new float[2];
		switch (sex) {
		case 0:
			if(age<=20){
				standerHumidity[0] = 63F;
				standerHumidity[1] = 55F;
			}else if(age>20&&age<=40){
				standerHumidity[0] = 60F;
				standerHumidity[1] = 52F;
			}else if(age>40&&age<=60){
				standerHumidity[0] = 56F;
				standerHumidity[1] = 49F;
			}else if(age>60){
				standerHumidity[0] = 52.5F;
				standerHumidity[1] = 43F;
			}
			break;
		case 1:
			if(age<=20){
				standerHumidity[0] = 70F;
				standerHumidity[1] = 57F;
			}else if(age>20&&age<=40){
				standerHumidity[0] = 62F;
				standerHumidity[1] = 54F;
			}else if(age>40&&age<=60){
				standerHumidity[0] = 59F;
				standerHumidity[1] = 53F;
			}else if(age>60){
				standerHumidity[0] = 57.5F;
				standerHumidity[1] = 49F;
			}
			break;

		default:
			break;
		}
		return standerHumidity;
	}
	
//肌肉质量数值
	/**
	 * 从肌肉质量测试标准中获得标准表矩阵值
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @param muscle 客户的肌肉质量值
	 * @return 为一个标准表中的标准值，0代表数量少，1代表标准，2代表数量多，3代表非常多
	 */
	public static int getIndex_muscle(int age, int sex,float muscle){
		float[] range = getRange_muscle(age, sex);
		float low = range[1];
		float heig = range[0];
		// 39 applies only to sex codes other than 0 or 1, whose range is {0, 0}. For those codes,
		// non-negative readings under 39 land in band 2 and the rest in band 3.
		float lim = 39F;
		switch (sex) {
		case 0:
			lim = 52.800003F;
			break;
		case 1:
			lim = 58.800003F;
			break;

		default:
			break;
		}
		
		int index = 1;
			
		if(muscle < low){
			index = 0;
		}else if(muscle>=low&&muscle<heig){
			index = 1;
		}else if(muscle>=heig&&muscle<lim){
			index = 2;
		}else if(muscle>=lim){
			index = 3;
		}
		return index;
	}
	

	/**
	 * 
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最大值，第二位是最小值
	 */
	public static float[] getRange_muscle(int age,int sex){
		float[] standerMuscle = new float[2];
		switch (sex) {
		case 0:
			
			standerMuscle[0] = 44F;
			standerMuscle[1] = 35F;
			break;
		case 1:
			standerMuscle[0] = 49F;
			standerMuscle[1] = 39F;
			break;
		default:
			break;
		}
		
		return standerMuscle;
	}
	
//骨骼数值
	/**
	 * 从骨骼测试标准中获得标准表矩阵值
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @param bone 客户的骨骼值
	 * @return 为一个标准表中的标准值，0代表数量少，1代表标准，2代表数量多，3代表非常多
	 */
	public static int getIndex_bone(int age, int sex,float bone){
		// The defaults equal the sex 1 values, so any code other than 0 is classified against 4.5
		// to 5.1.
		float low = 4.5F;
		float heig = 5.1f;
		switch (sex) {
		case 0:			
			low = 3.9F;
			heig = 4.3F;
			break;
		case 1:
			low = 4.5F;
			heig = 5.1f;
			break;

		default:
			break;
		}
		
		// Band 1 includes the upper bound itself, and band 2 starts just above it. With sex 0 the
		// limit is 4.3 × 1.2, about 5.16.
		float lim = heig*1.2F;
		
		int index = 1;
			
		if(bone < low){
			index = 0;
		}else if(bone>=low&&bone<=heig){
			index = 1;
		}else if(bone>heig&&bone<lim){
			index = 2;
		}else if(bone>=lim){
			index = 3;
		}
		return index;
	}
	

	/**
	 * 
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最小值，第二位是最大值
	 */
	public static float[] getRange_bone(int age,int sex){
		// This array holds the lower bound at index 0 and the upper bound at index 1. Other sex
		// codes get {0, 0}.
		float[] standerbone = new float[2];
		switch (sex) {
		case 0:			
			standerbone[0] = 3.9F;
			standerbone[1] = 4.3F;
			break;
		case 1:
			standerbone[0] = 4.5F;
			standerbone[1] = 5.1f;
			break;
		default:
			break;
		}
		
		return standerbone;
	}
	
	
//获取内脏脂肪标准
	/**
	 * 从内脏脂肪率测试标准中获得标准表矩阵值
	 * @param visceral 客户的内脏脂肪值
	 * @return 为一个标准表中的标准值，0代表标准，1代表偏高，2代表过高，3代表非常高
	 */
	public static int getIndex_visceral_fat(float visceral){
		
		int index = 1;
			
		// 11.0 itself still counts as band 2; only values above it reach band 3.
		if(visceral < 6.3){
			index = 0;
		}else if(visceral>=6.3&&visceral<8.9){
			index = 1;
		}else if(visceral>=8.9&&visceral<=11.0){
			index = 2;
		}else if(visceral>11.0){
			index = 3;
		}
		return index;
	}
	
//基础代谢的标准参数
	/**
	 * 从基础代谢率测试标准中获得标准表矩阵值
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @param metabolism 客户的基础代谢率
	 * @return 为一个标准表中的标准值，0代表代谢较慢，1代表标准，2代表较快，3代表非常快
	 */
	public static int getIndex_Metabolism(int age, int sex,float metabolism){
		float[] range = getRange_Metabolism(age, sex);
		float low = range[1];
		float heig = range[0];
		// Example: sex 1 at age 25 has a base of 1550, a range of 1317.5 to 1782.5 and a limit of
		// about 2139, so 1800 is band 2.
		float lim = (float) (heig*1.2);
		
		int index = 1;
			
		if(metabolism < low){
			index = 0;
		}else if(metabolism>=low&&metabolism<heig){
			index = 1;
		}else if(metabolism>=heig&&metabolism<lim){
			index = 2;
		}else if(metabolism>=lim){
			index = 3;
		}
		return index;
	}
	

	/**
	 * 
	 * @param age 客户的年龄
	 * @param sex 客户的性别
	 * @return 退回一个长度为2的数组，第一位是最大值，第二位是最小值
	 */
	public static float[] getRange_Metabolism(int age,int sex){
		float[] standerMetabolism = new float[2];
		int standermur = 0;
		switch (sex) {
		case 0:
			// The age brackets cover every int: 2 or under, then three-year steps up to 17, then
			// 18–29, 30–49, 50–69 and 70 up.
			if(age<=2){
				standermur = 700;
			}else if(age>=3&&age<=5){
				standermur = 860;
			}else if(age>=6&&age<=8){
				standermur = 1000;
			}else if(age>=9&&age<=11){
				standermur = 1180;
			}else if(age>=12&&age<=14){
				standermur = 1340;
			}else if(age>=15&&age<=17){
				standermur = 1300;
			}else if(age>=18&&age<=29){
				standermur = 1210;
			}else if(age>=30&&age<=49){
				standermur = 1170;
			}else if(age>=50&&age<=69){
				standermur = 1110;
			}else if(age>=70){
				standermur = 1010;
			}
			break;
		case 1:
			if(age<=2){
				standermur = 700;
			}else if(age>=3&&age<=5){
				standermur = 900;
			}else if(age>=6&&age<=8){
				standermur = 1090;
			}else if(age>=9&&age<=11){
				standermur = 1290;
			}else if(age>=12&&age<=14){
				standermur = 1480;
			}else if(age>=15&&age<=17){
				standermur = 1610;
			}else if(age>=18&&age<=29){
				standermur = 1550;
			}else if(age>=30&&age<=49){
				standermur = 1500;
			}else if(age>=50&&age<=69){
				standermur = 1350;
			}else if(age>=70){
				standermur = 1220;
			}
			
			break;
		default:
			break;
		}
		// The range is ±15% of the base. Other sex codes keep a base of 0 and so return {0, 0}.
		standerMetabolism[0] = standermur*1.15F;
		standerMetabolism[1] = standermur*0.85F;
		return standerMetabolism;
	}
	
	/**
	 * 身体年龄与实际年龄的比较
	 * @param age 客户的实际年龄
	 * @param testage 测得的身体年龄
	 * @return 0代表偏年轻，1代表正常，2代表偏老，3代表明显偏老
	 */
	public static int getIndex_age(int age,int testage){
		// Example: age 30 gives splits at 26, 34 and 38. A body age of 38 is band 2 because the
		// earlier branch takes it, and only values above 38 reach band 3.
		float low = age-4;
		float heig = age+4;
		float lim = age+8;
		int index = 1;
			
		if(testage < low){
			index = 0;
		}else if(testage>=low&&testage<=heig){
			index = 1;
		}else if(testage>heig&&testage<=lim){
			index = 2;
		}else if(testage>=lim){
			index = 3;
		}
		return index;
	}
}

/*
 * Extends BaseResult with one Ratio under result, holding an int flower, an int ratio and a double
 * convertibleK, each with a getter and setter.
 */
package com.raldaro.nlws.model;

public class RatioResult extends BaseResult {
	public Ratio result;
	
	public Ratio getResult() {
		return result;
	}
	public void setResult(Ratio result) {
		this.result = result;
	}
	

	@Override
	public String toString() {
		return "RatioResult [result=" + result + "]";
	}

	/**
	 * Nothing here relates the three fields; convertibleK is stored as given, not computed from
	 * flower and ratio.
	 */
	public class Ratio{
		public int flower;
		public int ratio;
		public double convertibleK;
		
		public int getFlower() {
			return flower;
		}
		public void setFlower(int flower) {
			this.flower = flower;
		}
		public int getRatio() {
			return ratio;
		}
		public void setRatio(int ratio) {
			this.ratio = ratio;
		}
		public double getConvertibleK() {
			return convertibleK;
		}
		public void setConvertibleK(double convertibleK) {
			this.convertibleK = convertibleK;
		}
		
		@Override
		public String toString() {
			return "Ratio [flower=" + flower + ", ratio=" + ratio
					+ ", convertibleK=" + convertibleK + "]";
		}
	}

}

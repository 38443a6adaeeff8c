/*
 * Response bean for a renewal calculation. It splits the result into base coverages, additional
 * coverages, a compulsory entry and non-compensation entries.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RenewalCalcultaionResultBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public BaseInsurance baseInsurance;
		public AdditionInsurance additionInsurance;
		public String compulInsurance;
		public NonCompensationInsurance nonCompensationInsurance;
		
	}
	
	public static class BaseInsurance {
		/**
		 * Some coverages are plain strings while others are ArrayMeta. bodyScratch and
		 * riskOfBreakage appear in both BaseInsurance and AdditionInsurance.
		 */
		public ArrayMeta thirdPartyLiability;
		public String vehicleLoss;
		public String againstTheft;
		public ArrayMeta driverSeatRisk;
		public ArrayMeta passengerSeatRisk;
        public ArrayMeta bodyScratch;
        public ArrayMeta riskOfBreakage;
	}
	public static class AdditionInsurance {
		public String stopLoss;
		public String wadingLoss;
		public String combustion;
        public ArrayMeta bodyScratch;
        public ArrayMeta riskOfBreakage;
	}
	
	/**
	 * Pairs a one-dimensional meta array with a two-dimensional value array. Nothing here ties
	 * their lengths together.
	 */
	public static class ArrayMeta{
		public String[] meta;
		public String[][] value;
	}
	public static class NonCompensationInsurance {
		public String vehicleLossNonComp;
		public String againstTheftNonComp;
		public String driverSeatRiskNonComp;
		public String passengerSeatRiskNonComp;
        public String scratchNonComp;
        public String thirdPartyLiabilityNonComp;
        public String additionInsuranceNonComp;
	}
}

/*
 * Response bean for one repair record: adviser and owner contact details, the lpno, and times as
 * strings, with repairProcess as the only int field.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RepairProcessQueryBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public String serviceAdviserName;
		public String phone;
        public String userName;
        public String lpno;
        public int repairProcess;
        public String prepareOutTime;
        public String inRoomTime;
    }
}

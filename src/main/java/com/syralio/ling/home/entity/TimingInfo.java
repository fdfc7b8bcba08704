package com.syralio.ling.home.entity;

import java.io.Serializable;

/**
 * <p>Title: 说明：本类用于保存定时场景信息</p>
 */
public class TimingInfo implements Serializable {
	/**
	 * 定时ID
	 */
	private int tid;
	/**
	 * 定时类型
	 */
	private int timertype;
	/**
	 * 指令的子类型
	 */
	private int timersubtype;
	/**
	 * 触发时间
	 */
	private String trigger;
	/**
	 * 总执行次数
	 */
	private int total;

	/**
	 * 
	 * runtime 运行时间
	 */
	private String runtime;

	/**
	 * 星期周期，如 1,2,3
	 */
	private String timecycle;
	/**
	 * uid
	 */
	private String uid;

	/**
	 * 辅助参数一
	 */
	private String f1;

	/**
	 * 返回 tid 的值
	 * @return tid 名称 
	 */
	public int getTid() {
		return tid;
	}

	/**
	 * 设定 tid 的值
	 * @param tid 要设定的 
	 */
	public void setTid(int tid) {
		this.tid = tid;
	}

	/**
	 * 返回 timertype 的值
	 * @return timertype 名称 
	 */
	public int getTimertype() {
		return timertype;
	}

	/**
	 * 设定 timertype 的值
	 * @param timertype 要设定的 
	 */
	public void setTimertype(int timertype) {
		this.timertype = timertype;
	}

	/**
	 * 返回 timersubtype 的值
	 * @return timersubtype 名称 
	 */
	public int getTimersubtype() {
		return timersubtype;
	}

	/**
	 * 设定 timersubtype 的值
	 * @param timersubtype 要设定的 
	 */
	public void setTimersubtype(int timersubtype) {
		this.timersubtype = timersubtype;
	}

	/**
	 * 返回 trigger 的值
	 * @return trigger 名称 
	 */
	public String getTrigger() {
		return trigger;
	}

	/**
	 * 设定 trigger 的值
	 * @param trigger 要设定的 
	 */
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}

	/**
	 * 返回 total 的值
	 * @return total 名称 
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * 设定 total 的值
	 * @param total 要设定的 
	 */
	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * 返回 runtime 的值
	 * @return runtime 名称 
	 */
	public String getRuntime() {
		return runtime;
	}

	/**
	 * 设定 runtime 的值
	 * @param runtime 要设定的 
	 */
	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	/**
	 * 返回 timecycle 的值
	 * @return timecycle 名称 
	 */
	public String getTimecycle() {
		return timecycle;
	}

	/**
	 * 把 timecycle（如 1,2,3）转为以逗号分隔的星期名称
	 * @return
	 */
	public String getStringTimecycle() {
		try {
			// Turns "1,3,5" into "周一,周三,周五". Codes outside 0 to 6 add nothing but keep their
			// comma, so "1,9,2" becomes "周一,,周二".
			String[] ss = timecycle.split(",");
			StringBuffer sb = new StringBuffer();
			int count = ss.length;
			for (int i = 0; i < count; i++) {
				// Any entry that is not a plain integer, such as " 2" or "", makes the whole
				// method return the raw timecycle.
				switch (Integer.parseInt(ss[i])) {
					case 0:
						sb.append("周日");
						break;
					case 1:
						sb.append("周一");
						break;
					case 2:
						sb.append("周二");
						break;
					case 3:
						sb.append("周三");
						break;
					case 4:
						sb.append("周四");
						break;
					case 5:
						sb.append("周五");
						break;
					case 6:
						sb.append("周六");
						break;
					default:
						break;
				}
				sb.append(",");
			}
			// Removes the trailing comma. The check covers input such as ",", whose split yields
			// no entries and leaves nothing to trim.
			if (sb.length() != 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
			return sb.toString();
		} catch (Exception e) {
			// A null timecycle lands here and yields the text "null".
			return "" + timecycle;
		}
	}

	/**
	 * 设定 timecycle 的值
	 * @param timecycle 要设定的 
	 */
	public void setTimecycle(String timecycle) {
		this.timecycle = timecycle;
	}

	/**
	 * 返回 uid 的值
	 * @return uid 名称 
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 设定 uid 的值
	 * @param uid 要设定的 
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 返回 f1 的值
	 * @return f1 名称 
	 */
	public String getF1() {
		return f1;
	}

	/**
	 * 设定 f1 的值
	 * @param f1 要设定的 
	 */
	public void setF1(String f1) {
		this.f1 = f1;
	}
}

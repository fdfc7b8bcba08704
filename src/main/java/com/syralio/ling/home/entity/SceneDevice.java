package com.syralio.ling.home.entity;

/**
 * <p>Title: 说明：本类用于场景中设备信息的获取、存储、设置</p>
 */
public class SceneDevice extends Device {
	/**
	 * Separate from Device's serialVersionUID; changing it breaks deserialization of stored
	 * SceneDevice objects.
	 */
	private static final long serialVersionUID = 5802549940331071062L;
	/**
	 * 颜色值
	 */
	private double rgb;
	/**
	 * 一些特殊的设备的描述数据。
	 */
	private Object describe;

	/**
	 * 临时端点
	 */
	private String temporaryPoint;
	/**
	 * 临时状态
	 */
	private String temporaryStatus;

	/**
	 * 所属场景ID
	 */
	private int sceneid;

	/**
	 * 设备状态
	 */
	private String pointstatus;
	/**
	 * 时间
	 */
	private int time;
	/**
	 * 次数
	 */
	private int count;

	/**
	 * 上次执行时间
	 */
	private String runtime;

	/**
	 *  总执行的次数
	 */
	private int total;
	/**
	 * 触发条件
	 */
	private String trigger;

	/**
	 * 延时
	 */
	private int delay;

	public double getRgb() {
		return rgb;
	}

	public void setRgb(double rgb) {
		this.rgb = rgb;
	}

	public Object getDescribe() {
		return describe;
	}

	/**
	 * Because the inherited clone is shallow, a clone shares the same describe instance.
	 */
	public void setDescribe(Object describe) {
		this.describe = describe;
	}

	/**
	 * setSelectImag
	 * @param selectImag 选中状态
	 */
	@Override
	public void setSelectImag(int selectImag) {
		// Same effect as the inherited setter: it writes the public field declared in Device.
		this.selectImag = selectImag;
	}

	/**
	 * setNotSelectImag
	 * @param notSelectImag  未选状态
	 */
	@Override
	public void setNotSelectImag(int notSelectImag) {
		this.notSelectImag = notSelectImag;
	}

	/**
	 * 返回 temporaryPoint 的值
	 * @return  temporaryPoint 名称 
	 */
	public String getTemporaryPoint() {
		return temporaryPoint;
	}

	/**
	 * 设定 temporaryPoint 的值
	 * @param temporaryPoint 要设定的 
	 */
	public void setTemporaryPoint(String temporaryPoint) {
		// temporaryPoint and temporaryStatus are plain fields. Setting them does not update any
		// Endpoint in the inherited endpoints list.
		this.temporaryPoint = temporaryPoint;
	}

	/**
	 * 返回 temporaryStatus的值
	 * @return temporaryStatus 名称
	 */
	public String getTemporaryStatus() {
		return temporaryStatus;
	}

	/**
	 * 设定 temporaryStatus的值
	 * @param temporaryStatus 要设定的值 
	 */
	public void setTemporaryStatus(String temporaryStatus) {
		this.temporaryStatus = temporaryStatus;
	}

	/**
	 * 返回 sceneid 的值
	 * @return sceneid 名称 
	 */
	public int getSceneid() {
		return sceneid;
	}

	/**
	 * 设定 sceneid 的值
	 * @param sceneid 要设定的 
	 */
	public void setSceneid(int sceneid) {
		this.sceneid = sceneid;
	}

	/**
	 * 返回 pointstatus 的值
	 * @return pointstatus 名称 
	 */
	public String getPointstatus() {
		return pointstatus;
	}

	/**
	 * 设定 pointstatus 的值
	 * @param pointstatus 要设定的值 
	 */
	public void setPointstatus(String pointstatus) {
		// setPointstatus and setPointStatus both write pointstatus and are interchangeable. It is
		// separate from the inherited status, so it changes neither color nor isChecked.
		this.pointstatus = pointstatus;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/**
	 * 返回 runtime的值
	 * @return runtime 名称
	 */
	public String getRuntime() {
		return runtime;
	}

	/**
	 * 设定 runtime的值
	 * @param runtime 要设定的值 
	 */
	public void setRuntime(String runtime) {
		this.runtime = runtime;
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

	public void setPointStatus(String pointstatus) {
		this.pointstatus = pointstatus;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Static, so it hides rather than overrides Device.getSerialversionuid; each class reports its
	 * own value.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}

package cc.talletro.smarthome.hd.moduls;

/**
 * String codes used in task data. Values repeat across groups, e.g. "0" is both FORWARD_DISABLE
 * and AVAILABLE_DISABLE, so the field decides the meaning.
 */
public class TaskContent {

	/**
	 * 模式 - 智能
	 */
	public static final String MODE_AUTO = "1";

	/**
	 * 模式 - 定时
	 */
	public static final String MODE_TIMER = "2";

	/**
	 * 正向- 不允许
	 */
	public static final String FORWARD_DISABLE = "0";

	/**
	 * 正向 - 允许
	 */
	public static final String FORWARD_ENABLE = "1";

	/**
	 * 是否可用- 不允许
	 */
	public static final String AVAILABLE_DISABLE = "0";

	/**
	 * 是否可用- 允许
	 */
	public static final String AVAILABLE_ENABLE = "1";

	/**
	 * 执行状态 -开
	 */
	public static final String CONTENT_OPEN = "2";

	/**
	 * 执行状态 -关
	 */
	public static final String CONTENT_CLOSE = "3";

	/**
	 * 条件类别 - 无
	 */
	public static final String CONDITION_NONE = "-1";

	/**
	 * 条件类别 - 光亮
	 */
	public static final String CONDITION_LIGHT = "0";

	/**
	 * 条件类别 - 电器
	 */
	public static final String CONDITION_APPLIANCE = "1";

}

package com.valvitro.app.utils;

/**
 * 常量：产品相关计划的计划id（与 assets/plan_type_db.db 的 plan_type.plan_id 一致），当前活动状态
 */
public class Constant {

	/** 塑形镜（OK镜）过期提醒计划 */
	public static final String OK_OVERDUE_ID = "f020c5870af44f59a2333e504d2bcc0e";

	/** RGP镜过期提醒计划 */
	public static final String RGP_OVERDUE_ID = "635c7f5280754945b11b37a6f3c4faf1";

	/** 塑形镜（OK镜）佩戴计时计划，与 Plan_Overtime 的 OK_ID 相同 */
	public static final String OK_OVERTIME_ID = "4cdbc040657a4847b2667e31d9e2c3d9";

	/** RGP镜佩戴计时计划，与 Plan_Overtime 的 RGP_ID 相同 */
	public static final String RGP_OVERTIME_ID = "72297c8842604c059b05d28bfb11d10b";

	/** 当前活动状态：0无状态，1-7 对应七种活动 */
	public static int Current_Actflag = 0;
}

/*
 * Static helpers for the plan feature's two local xUtils databases. plan_type_db.db holds the
 * Plan_Type catalog, and plan_db.db holds user-side data as PlanSaveBean, PlanListBean,
 * PlanDetail_Complete and PlanProductBean rows. Each method opens its database with DbUtils.create
 * on every call and keeps no state between calls. Most methods catch every exception and fall
 * back, so a failed query looks the same as no data: list queries return an empty list, and single
 * lookups return null or the first match. plan_recommend bridges the two databases, turning
 * shuffled catalog rows into unsaved PlanListBean objects.
 */
package com.valvitro.app.db;

import android.content.Context;

import com.valvitro.app.bean.PlanDetail_Complete;
import com.valvitro.app.bean.PlanListBean;
import com.valvitro.app.bean.PlanProductBean;
import com.valvitro.app.bean.PlanSaveBean;
import com.valvitro.app.bean.Plan_Type;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 计划本地存储相关工具类
 */
public class PlanDbUtils {
	/**
	 * A null plan_sts returns every catalog row; otherwise only rows whose sts equals it are
	 * returned. Never returns null.
	 */
	public static List<Plan_Type> queryPlan_type(Context context,
			String plan_sts) {
		List<Plan_Type> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_type_db.db");
			if (plan_sts == null) {
				list = db.findAll(Selector.from(Plan_Type.class));
			} else {
				list = db.findAll(Selector.from(Plan_Type.class).where(
						WhereBuilder.b("sts", "=", plan_sts)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null) {
			list = new ArrayList<Plan_Type>();
		}
		return list;
	}

	/**
	 * Returns the first row with this plan_id, or null when none matches or the query fails.
	 */
	public static Plan_Type queryPlan_typeId(Context context, String plan_id) {
		List<Plan_Type> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_type_db.db");
			list = db.findAll(Selector.from(Plan_Type.class).where(
					WhereBuilder.b("plan_id", "=", plan_id)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return list.get(0);
		}
	}

	/**
	 * 添加本地保存的计划
	 * 
	 * @param context
	 * @param planSaveBean
	 */
	public static void savePlanSaveBean(Context context,
			PlanSaveBean planSaveBean) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.save(planSaveBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only planStartTime and planState, to every row whose planTypeId matches the bean's;
	 * other bean fields are ignored and failures are silently dropped.
	 */
	public static void updatePlanSaveBean_Starttime(Context context,
			PlanSaveBean planSaveBean) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.update(planSaveBean,
					WhereBuilder.b("planTypeId", "=",
							planSaveBean.getPlanTypeId()), "planStartTime",
					"planState");
		} catch (Exception e) {
		}

	}

	/**
	 * Same as the start-time update, but writes planTotalExeTime and planState.
	 */
	public static void updatePlanSaveBean_Totaltime(Context context,
			PlanSaveBean planSaveBean) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.update(planSaveBean,
					WhereBuilder.b("planTypeId", "=",
							planSaveBean.getPlanTypeId()), "planTotalExeTime",
					"planState");
		} catch (Exception e) {

		}
	}

	/**
	 * 获取本地保存的计划
	 * 
	 * @param context
	 * @return 可能为null
	 */
	public static PlanSaveBean queryPlanSaveBean(Context context,
			String planTypeId) {
		List<PlanSaveBean> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			// A null planTypeId drops the filter, so the first saved plan of any type is returned.
			if (planTypeId != null) {
				list = db.findAll(Selector.from(PlanSaveBean.class).where(
						WhereBuilder.b("planTypeId", "=", planTypeId)));
			} else {
				list = db.findAll(Selector.from(PlanSaveBean.class));
			}
		} catch (Exception e) {
		}
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 删除已保存的计划
	 * 
	 * @param context
	 * @param planTypeId
	 */
	public static void deletePlanSaveBean(Context context, String planTypeId) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.delete(PlanSaveBean.class,
					WhereBuilder.b("planTypeId", "=", planTypeId));
		} catch (Exception e) {
		}
	}

	/**
	 * 保存计划
	 * 
	 * @param context
	 * @param planListBean
	 */
	public static void savePlanListBean(Context context,
			PlanListBean planListBean) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.save(planListBean);
		} catch (Exception e) {
		}
	}

	/**
	 * 获取计划
	 * 
	 * @param context
	 * @param user_id
	 * @param plan_type
	 *            计划分类，为0时不按分类筛选
	 * @return 不会为null，无数据时为空列表
	 */
	public static List<PlanListBean> queryPlanListBean(Context context,
			String user_id, int plan_type) {
		List<PlanListBean> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			// 0 means no type filter; any other value is compared as text, so plan_type 3 matches
			// planType "3".
			if (plan_type == 0) {
				list = db.findAll(Selector.from(PlanListBean.class)
						.where(WhereBuilder.b("user_id", "=", user_id)));
			} else {
				list = db.findAll(Selector
						.from(PlanListBean.class)
						.where(WhereBuilder
								.b("user_id", "=", user_id)
								.and("planType", "=",
										String.valueOf(plan_type))));
			}
		} catch (Exception e) {
		}
		// A failed query and an empty result both give a new empty list.
		if (list == null || list.size() == 0) {
			list = new ArrayList<PlanListBean>();
		}
		return list;
	}

	/**
	 * 获取计划
	 * 
	 * @param context
	 * @param planTypeId
	 * @param user_id
	 * @return 可能为null
	 */
	public static PlanListBean queryPlanListBean(Context context,
			String planTypeId, String user_id) {
		PlanListBean planListBean = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			// Matches on planTypeId and user_id; the two lookups below differ only in the first
			// column, planInstItemId or planDefineItemId.
			List<PlanListBean> list = db.findAll(Selector
					.from(PlanListBean.class)
					.where(WhereBuilder
							.b("planTypeId", "=", planTypeId)
							.and("user_id", "=",
									user_id)));

			if (list == null || list.size() == 0) {
				planListBean = null;
			} else {
				planListBean = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return planListBean;
	}
	public static PlanListBean queryPlanListBean_uuid(Context context,
			String planInstItemId, String user_id) {
		PlanListBean planListBean = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			List<PlanListBean> list = db.findAll(Selector
					.from(PlanListBean.class)
					.where(WhereBuilder
							.b("planInstItemId", "=", planInstItemId)
							.and("user_id", "=",
									user_id)));

			if (list == null || list.size() == 0) {
				planListBean = null;
			} else {
				planListBean = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return planListBean;
	}
	
	/**
	 * Despite the parameter name, the value is matched against planDefineItemId, the same column
	 * deletePlanListBean deletes by.
	 */
	public static PlanListBean queryPlanListBean_message(Context context,
			String planTypeId, String user_id) {
		PlanListBean planListBean = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			List<PlanListBean> list = db.findAll(Selector
					.from(PlanListBean.class)
					.where(WhereBuilder
							.b("planDefineItemId", "=", planTypeId)
							.and("user_id", "=",
									user_id)));

			if (list == null || list.size() == 0) {
				planListBean = null;
			} else {
				planListBean = list.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return planListBean;
	}

	/**
	 * 删除计划
	 * 
	 * @param context
	 * @param uuid
	 *            可能为null，若为null，则表示为全部删除
	 */
	public static void deletePlanListBean(Context context, String uuid) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			// A non-null value is matched against planDefineItemId, which plan_recommend fills
			// from Plan_Type.plan_item_id.
			if (uuid == null) {
				db.deleteAll(PlanListBean.class);
			} else {
				db.delete(PlanListBean.class,
						WhereBuilder.b("planDefineItemId", "=", uuid));
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Builds up to count recommendations from catalog rows with sts "1", in random order, without
	 * saving them; callers persist them with savePlanListBean.
	 */
	public static List<PlanListBean> plan_recommend(Context context, int count) {
		List<PlanListBean> planlist = new ArrayList<PlanListBean>();
		List<Plan_Type> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_type_db.db");
			list = db.findAll(Selector.from(Plan_Type.class)
					.where(WhereBuilder.b("sts", "=", "1")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 查询失败或数量不足时，返回已生成的部分
		try {
			// If the query failed, list is null and shuffle throws, giving an empty result. With
			// count 5 and 3 catalog rows, get(3) throws after three beans are added, so three are
			// returned. A count of 0 or less returns an empty list.
			Collections.shuffle(list);
			for (int i = 0; i < count; i++) {
				PlanListBean planListBean = new PlanListBean();
				Plan_Type plan_Type = list.get(i);
				planListBean.setPlanDefineItemId(plan_Type.getPlan_item_id());
				planListBean.setCatalog(plan_Type.getPlan_type());
				planListBean.setPlanCode(plan_Type.getPlan_code());
				planListBean.setPlanduiYingItemId(plan_Type.getPlan_duiying_item_id());
				planListBean.setPlanTypeId(plan_Type.getPlan_id());
				planListBean.setPlanTypeName(plan_Type.getPlan_name());
				// Because the query keeps only sts "1", every recommended bean gets planType "1",
				// which queryPlanListBean with plan_type 1 selects once saved.
				planListBean.setPlanType(plan_Type.getSts());
				planListBean.setYuanli(plan_Type.getPlan_theory());
				planListBean.setZhuyi(plan_Type.getPlan_remark());
				planListBean.setGanshou(plan_Type.getPlan_feel());
				planListBean.setBuzou(plan_Type.getPlan_operate());
				// Every recommendation gets the fixed time "20:00" and a creation time of the
				// current epoch milliseconds as a string.
				planListBean.setPlanExeTime("20:00");
				planListBean.setCreateTime(String.valueOf(System.currentTimeMillis()));
				planlist.add(planListBean);
			}
		} catch (Exception e) {
		}
		return planlist;
	}


	public static void savePlandetail_Complete(Context context,
			PlanDetail_Complete planDetail_Complete) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.save(planDetail_Complete);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the first completion record for this date and plan type, or null when none exists or
	 * the query fails.
	 */
	public static PlanDetail_Complete queryPlandetail_Complete_data(
			Context context, String planDate, String planTypeId) {
		List<PlanDetail_Complete> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			list = db.findAll(Selector
					.from(PlanDetail_Complete.class)
					.where(WhereBuilder.b("planDate", "=", planDate).and(
							"planTypeId", "=", planTypeId)));
		} catch (Exception e) {
		}
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Arguments come in the order planTypeId, planDate, the reverse of the query above, so check
	 * the order when calling. DbUtils.create runs outside the try and only DbException is caught,
	 * so other runtime exceptions reach the caller.
	 */
	public static void deletePlandetail_Complete_data(Context context,
			String planTypeId, String planDate) {
		DbUtils db = DbUtils.create(context, "plan_db.db");
		try {
			db.delete(PlanDetail_Complete.class,
					WhereBuilder.b("planDate", "=", planDate).and(
							"planTypeId", "=", planTypeId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the type's completion records for every date.
	 */
	public static void deletePlandetail_Complete_data(Context context,
			String planTypeId) {
		DbUtils db = DbUtils.create(context, "plan_db.db");
		try {
			db.delete(PlanDetail_Complete.class,
					WhereBuilder.b("planTypeId", "=", planTypeId));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Never returns null; an empty list means no records or a failed query.
	 */
	public static List<PlanDetail_Complete> queryPlandetail_Complete(
			Context context, String planTypeId) {
		List<PlanDetail_Complete> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			list = db.findAll(Selector.from(PlanDetail_Complete.class).where(
					WhereBuilder.b("planTypeId", "=", planTypeId)));
		} catch (Exception e) {
		}
		if (list == null) {
			list = new ArrayList<PlanDetail_Complete>();
		}
		return list;
	}

	/**
	 * Deletes every product row for all users before saving, so afterwards the table holds at most
	 * this one product; passing null just clears it.
	 */
	public static void addProduct(Context context, PlanProductBean productBean) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.deleteAll(PlanProductBean.class);
			if(productBean!=null) db.save(productBean);
		} catch (Exception e) {
		}
	}

	/**
	 * Never returns null; only rows whose user_id equals the argument are returned.
	 */
	public static List<PlanProductBean> queryProduct(Context context,
			String user_id) {
		List<PlanProductBean> list = null;
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			list = db.findAll(Selector.from(PlanProductBean.class).where(
					WhereBuilder.b("user_id", "=", user_id)));
		} catch (Exception e) {
		}
		if (list == null) {
			list = new ArrayList<PlanProductBean>();
		}
		return list;
	}

	/**
	 * Removes only this user's products, unlike addProduct, which clears the whole table.
	 */
	public static void deleteProduct(Context context, String user_id) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.delete(PlanProductBean.class,
					WhereBuilder.b("user_id", "=", user_id));
		} catch (Exception e) {
		}
	}

	/**
	 * Empties all four plan_db.db tables but leaves the plan_type_db.db catalog untouched. The
	 * deletes run in order in one try, so an exception stops the remaining ones.
	 */
	public static void clare_plan_data(Context context) {
		try {
			DbUtils db = DbUtils.create(context, "plan_db.db");
			db.deleteAll(PlanListBean.class);
			db.deleteAll(PlanSaveBean.class);
			db.deleteAll(PlanDetail_Complete.class);
			db.deleteAll(PlanProductBean.class);
		} catch (Exception e) {
		}
	}

}

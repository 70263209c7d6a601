/*
 * Keeps one settings row per ad item id in a greenDAO table: display counts, priority, open and
 * close counts, and show/close flags. Every lookup queries by AdItemId through the DAO from
 * DaoSessionManager's session and uses only the first row returned. createTimePeriodConfig builds
 * a fresh bean and fillTimePeriodConfig overwrites an existing one. saveTimePeriodConfig runs the
 * lookup and then inserts or updates. Query failures are written to AppLogger and never rethrown.
 */
package app.adconfig;

import cn.misatix.recover.business.ad.db.ADTimePeriodConfigExtraBeanDao;

import app.core.AppHolder;
import app.util3.AppLogger;

import db.DaoSessionManager;

import bean.AdTimePeriodConfigExtraBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class AdTimePeriodConfigExtraUtil {
    public static final String TAG = "ADTimePeriodConfigExtraUtil";
    /**
     * Builds an unsaved bean from the arguments and stamps updateTime with the current millis;
     * nothing is written to the database.
     */
    public static  AdTimePeriodConfigExtraBean createTimePeriodConfig(String adItemName, int adItemId, int todayCount, int totalCount,
                                                               int priorityLevel, int openCount, int closeCount, String show, String close) {
        AdTimePeriodConfigExtraBean bean = new AdTimePeriodConfigExtraBean();
        bean.setAdItemName(adItemName);
        bean.setAdItemId(adItemId);
        bean.setTodayCount(todayCount);
        bean.setTotalCount(totalCount);
        bean.setPriorityLevel(priorityLevel);
        bean.setOpenCount(openCount);
        bean.setCloseCount(closeCount);
        bean.setShow(show);
        bean.setClose(close);
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }

    /**
     * Has three outcomes. If the query throws, it returns an unsaved default bean. If rows match,
     * it returns the first one. If none match, it returns null, so callers must handle null.
     */
    public static AdTimePeriodConfigExtraBean getTimePeriodConfig(int adItemId) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigExtraBeanDao();
        List<AdTimePeriodConfigExtraBean> loginBeans;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigExtraBeanDao.Properties.AdItemId.eq(adItemId)).list();
        }  catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            // The fallback uses TAG as the item name, today 1, total 1, priority 2, open 3, close
            // 3, show "on" and close "off". It is never inserted.
            return createTimePeriodConfig(TAG, adItemId, 1, 1, 2, 3, 3, "on", "off");
        }
        if (null != loginBeans && loginBeans.size() > 0) {
            return loginBeans.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns true only when the first matching row's show value equals "on" exactly. A null show,
     * no matching row or a failed query all give false.
     */
    public static boolean isOn(int adItemId) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigExtraBeanDao();
        List<AdTimePeriodConfigExtraBean> loginBeans;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigExtraBeanDao.Properties.AdItemId.eq(adItemId)).list();
        }  catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            return false;
        }
        if (null != loginBeans && loginBeans.size() > 0) {
            return "on".equals(loginBeans.get(0).getShow());
        } else {
            AdTimePeriodConfigExtraBean adTimePeriodConfig = createTimePeriodConfig(TAG, adItemId, 1, 1, 2, 3, 3, "on", "off");
            return false;
        }
    }

    /**
     * Mutates and returns the same bean. Every field, including the id, is overwritten and
     * updateTime is refreshed. The caller still has to update it through the DAO.
     */
    public static AdTimePeriodConfigExtraBean fillTimePeriodConfig(AdTimePeriodConfigExtraBean bean, String adItemName, int adItemId, int todayCount, int totalCount,
                                                                    int priorityLevel, int openCount, int closeCount, String show, String close) {
        bean.setAdItemName(adItemName);
        bean.setAdItemId(adItemId);
        bean.setTodayCount(todayCount);
        bean.setTotalCount(totalCount);
        bean.setPriorityLevel(priorityLevel);
        bean.setOpenCount(openCount);
        bean.setCloseCount(closeCount);
        bean.setShow(show);
        bean.setClose(close);
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }

    public static void saveTimePeriodConfig(String adItemName, int adItemId, int todayCount, int totalCount,
                                            int priorityLevel, int openCount, int closeCount, String show, String close) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigExtraBeanDao();
        List<AdTimePeriodConfigExtraBean> loginBeans = null;
        boolean isException = false;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigExtraBeanDao.Properties.AdItemId.eq(adItemId)).list();
        }  catch (Exception e) {
            // The lookup result is unknown here, so a new row is inserted straight away. That may
            // add a row even when one already exists for this id.
            dao.insert(createTimePeriodConfig(adItemName, adItemId, todayCount, totalCount, priorityLevel, openCount, closeCount, show, close));
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            // The flag stops both branches below from writing a second time after the catch has
            // already inserted.
            isException = true;
        }
        // An empty result from a successful lookup leads to an insert. Otherwise the first row found
        // is refilled and updated.
        if (!isException && (null == loginBeans || loginBeans.size() <= 0)) {
            dao.insert(createTimePeriodConfig(adItemName, adItemId, todayCount, totalCount, priorityLevel, openCount, closeCount, show, close));
        } else if (!isException) {
            AdTimePeriodConfigExtraBean adTimePeriodConfigBean = fillTimePeriodConfig(loginBeans.get(0), adItemName, adItemId, todayCount, totalCount,
                    priorityLevel, openCount, closeCount, show, close);
            dao.update(adTimePeriodConfigBean);
        }
    }

}

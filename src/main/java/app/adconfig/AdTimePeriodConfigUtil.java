/*
 * Keeps a simpler per-ad-item row holding a name, the id and a show flag, using the same
 * query-by-AdItemId pattern. Only the first matching row is ever used. Unlike the extra-config
 * utility, getConfig never returns null: a missing row or failed query yields an unsaved bean with
 * show "off". saveConfig inserts when nothing matches and otherwise refills and updates the first
 * row.
 */
package app.adconfig;

import cn.misatix.recover.business.ad.db.ADTimePeriodConfigBeanDao;

import app.core.AppHolder;
import app.util3.AppLogger;

import db.DaoSessionManager;

import bean.AdTimePeriodConfigBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;

public class AdTimePeriodConfigUtil {
    /**
     * Item name put on the unsaved default beans built by getConfig and isOn.
     */
    public static final String INSERT_TAG = "insert";

    public static AdTimePeriodConfigBean createConfig(String adItemName, int adItemId, String show) {
        AdTimePeriodConfigBean bean = new AdTimePeriodConfigBean();
        bean.setAdItemName(adItemName);
        bean.setAdItemId(adItemId);
        bean.setShow(show);
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }

    /**
     * A failed query is logged. Both the failure and the empty result return
     * createConfig(INSERT_TAG, adItemId, "off"), which is never persisted.
     */
    public static AdTimePeriodConfigBean getConfig(int adItemId) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigBeanDao();
        List<AdTimePeriodConfigBean> loginBeans;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigBeanDao.Properties.AdItemId.eq(adItemId)).list();
        }  catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            return createConfig(INSERT_TAG, adItemId, "off");
        }
        if (null != loginBeans && loginBeans.size() > 0) {
            return loginBeans.get(0);
        } else {
            return createConfig(INSERT_TAG, adItemId, "off");
        }
    }

    /**
     * True only when the first matching row's show equals "on". No row or a failed query gives
     * false.
     */
    public static boolean isOn(int adItemId) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigBeanDao();
        List<AdTimePeriodConfigBean> loginBeans;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigBeanDao.Properties.AdItemId.eq(adItemId)).list();
        }  catch (Exception e) {
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            return false;
        }
        if (null != loginBeans && loginBeans.size() > 0) {
            loginBeans.get(0).getShow();
            return "on".equals(loginBeans.get(0).getShow());
        } else {
            AdTimePeriodConfigBean adTimePeriodConfig = createConfig(INSERT_TAG, adItemId, "off");
            return false;
        }
    }

    /**
     * Overwrites name, show and id on the given bean and refreshes updateTime. The bean is not
     * saved here.
     */
    public static AdTimePeriodConfigBean fillConfig(AdTimePeriodConfigBean bean, String adItemName, int adItemId, String show) {
        bean.setAdItemName(adItemName);
        bean.setShow(show);
        bean.setAdItemId(adItemId);
        bean.setUpdateTime(System.currentTimeMillis());
        return bean;
    }

    public static void saveConfig(String adItemName, int adItemId, String show) {
        AbstractDao dao = DaoSessionManager.getInstance().getDaoSession().getADTimePeriodConfigBeanDao();
        List<AdTimePeriodConfigBean> loginBeans = null;
        boolean isException = false;
        try {
            loginBeans = dao.queryBuilder().
                    where(ADTimePeriodConfigBeanDao.Properties.AdItemId.eq(adItemId)).list();
        } catch (Exception e) {
            e.printStackTrace();
            dao.insert(createConfig(adItemName, adItemId, show));
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
            isException = true;
        }
        // A null or empty result inserts a new row. Otherwise loginBeans has at least one element,
        // so get(0) is safe, and that row is refilled and updated.
        if (!isException && (null == loginBeans || loginBeans.size() <= 0)) {
            dao.insert(createConfig(adItemName, adItemId, show));
        } else if (!isException) {
            AdTimePeriodConfigBean adTimePeriodConfigBean = fillConfig(loginBeans.get(0), adItemName, adItemId, show);
            dao.update(adTimePeriodConfigBean);
        }
    }

}

/*
 * Builds a greenDAO session over one Database that owns five DAOs, each running on its own copy of
 * a shared DaoConfig with an identity scope of the requested type. The constructor clones and
 * scopes each config first, then creates the DAO from it and registers it against its entity
 * class, so the inherited generic session calls can route an entity object to its DAO. clear()
 * empties the five identity caches, and the getters return the same DAO instances for the whole
 * life of the session.
 */
package com.peltano.DALTARIA.entity.db;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session clones of the shared configs; each carries this session's identity scope, so
     * cached entities are not shared with other sessions built from the same map.
     */
    private final DaoConfig zgDetailWalkBeanDaoConfig;
    private final DaoConfig zgHeartBeanDaoConfig;
    private final DaoConfig zgSleepDaoConfig;
    private final DaoConfig zgSleepBeanDaoConfig;
    private final DaoConfig zgTotalInfoDaoConfig;

    private final ZgDetailWalkBeanDao zgDetailWalkBeanDao;
    private final ZgHeartBeanDao zgHeartBeanDao;
    private final ZgSleepDao zgSleepDao;
    private final ZgSleepBeanDao zgSleepBeanDao;
    private final ZgTotalInfoDao zgTotalInfoDao;

    /**
     * The map must hold an entry for each of the five DAO classes; a missing entry makes get
     * return null and the clone call throw, so no session is built.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope on this session's copy and leaves the
        // map entry untouched for the next session.
        zgDetailWalkBeanDaoConfig = daoConfigMap.get(ZgDetailWalkBeanDao.class).clone();
        zgDetailWalkBeanDaoConfig.initIdentityScope(type);

        zgHeartBeanDaoConfig = daoConfigMap.get(ZgHeartBeanDao.class).clone();
        zgHeartBeanDaoConfig.initIdentityScope(type);

        zgSleepDaoConfig = daoConfigMap.get(ZgSleepDao.class).clone();
        zgSleepDaoConfig.initIdentityScope(type);

        zgSleepBeanDaoConfig = daoConfigMap.get(ZgSleepBeanDao.class).clone();
        zgSleepBeanDaoConfig.initIdentityScope(type);

        zgTotalInfoDaoConfig = daoConfigMap.get(ZgTotalInfoDao.class).clone();
        zgTotalInfoDaoConfig.initIdentityScope(type);

        zgDetailWalkBeanDao = new ZgDetailWalkBeanDao(zgDetailWalkBeanDaoConfig, this);
        zgHeartBeanDao = new ZgHeartBeanDao(zgHeartBeanDaoConfig, this);
        zgSleepDao = new ZgSleepDao(zgSleepDaoConfig, this);
        zgSleepBeanDao = new ZgSleepBeanDao(zgSleepBeanDaoConfig, this);
        zgTotalInfoDao = new ZgTotalInfoDao(zgTotalInfoDaoConfig, this);

        // Registration keyed by entity class lets the inherited generic insert, load and delete
        // methods find the DAO for a given object.
        registerDao(ZgDetailWalkBean.class, zgDetailWalkBeanDao);
        registerDao(ZgHeartBean.class, zgHeartBeanDao);
        registerDao(ZgSleep.class, zgSleepDao);
        registerDao(ZgSleepBean.class, zgSleepBeanDao);
        registerDao(ZgTotalInfo.class, zgTotalInfoDao);
    }
    
    /**
     * Drops cached entities only, so later loads read from the database again; stored rows are not
     * changed.
     */
    public void clear() {
        zgDetailWalkBeanDaoConfig.clearIdentityScope();
        zgHeartBeanDaoConfig.clearIdentityScope();
        zgSleepDaoConfig.clearIdentityScope();
        zgSleepBeanDaoConfig.clearIdentityScope();
        zgTotalInfoDaoConfig.clearIdentityScope();
    }

    public ZgDetailWalkBeanDao getZgDetailWalkBeanDao() {
        return zgDetailWalkBeanDao;
    }

    public ZgHeartBeanDao getZgHeartBeanDao() {
        return zgHeartBeanDao;
    }

    public ZgSleepDao getZgSleepDao() {
        return zgSleepDao;
    }

    public ZgSleepBeanDao getZgSleepBeanDao() {
        return zgSleepBeanDao;
    }

    public ZgTotalInfoDao getZgTotalInfoDao() {
        return zgTotalInfoDao;
    }

}

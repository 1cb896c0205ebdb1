/*
 * Builds one session from DaoMaster's config map. Each DAO config is cloned and then given the
 * requested identity scope. The DAO is then created from the clone and registered under its entity
 * class, so the session's generic entity calls can find it. Because of the cloning, each session
 * keeps an identity cache separate from other sessions. clear empties both caches and leaves the
 * database untouched.
 */
package com.example.notification.data.entities;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

// Written in the shape greenDAO 3.3.0 generates.
/**
 * Holds one DAO per entity type for a single database handle.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig notificationDataEntityDaoConfig;
    private final DaoConfig notificationEntityDaoConfig;

    private final NotificationDataEntityDao notificationDataEntityDao;
    private final NotificationEntityDao notificationEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each DAO class; DaoMaster's constructor registers
        // both, and a missing one would throw NullPointerException at clone().
        notificationDataEntityDaoConfig = daoConfigMap.get(NotificationDataEntityDao.class).clone();
        notificationDataEntityDaoConfig.initIdentityScope(type);

        notificationEntityDaoConfig = daoConfigMap.get(NotificationEntityDao.class).clone();
        notificationEntityDaoConfig.initIdentityScope(type);

        notificationDataEntityDao = new NotificationDataEntityDao(notificationDataEntityDaoConfig, this);
        notificationEntityDao = new NotificationEntityDao(notificationEntityDaoConfig, this);

        registerDao(NotificationDataEntity.class, notificationDataEntityDao);
        registerDao(NotificationEntity.class, notificationEntityDao);
    }

    public void clear() {
        notificationDataEntityDaoConfig.clearIdentityScope();
        notificationEntityDaoConfig.clearIdentityScope();
    }

    public NotificationDataEntityDao getNotificationDataEntityDao() {
        return notificationDataEntityDao;
    }

    public NotificationEntityDao getNotificationEntityDao() {
        return notificationEntityDao;
    }

}

// Stand-in helper of the application's data layer: runs each call in the transaction of the
// caller, or in its own when the caller has none, on the Hibernate session bound to it.
package pl.edu.icm.sedno.common.dao

import org.hibernate.Hibernate
import org.hibernate.Session
import org.hibernate.SessionFactory
import org.hibernate.query.Query
import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.TransactionCallback
import org.springframework.transaction.support.TransactionTemplate
import pl.edu.icm.sedno.model.Work

abstract class HibernateSupport {

    SessionFactory sessionFactory
    TransactionTemplate transactionTemplate

    protected <T> T tx(Closure<T> work) {
        transactionTemplate.execute({ TransactionStatus status ->
            work.call(sessionFactory.currentSession)
        } as TransactionCallback<T>)
    }

    protected static Object initialize(Object o) {
        if (o instanceof Work) {
            Hibernate.initialize(o.contributions)
            o.contributions.each { Hibernate.initialize(it.affiliations) }
        }
        o
    }

    protected static Query query(Session s, String hql, Object... params) {
        Query query = s.createQuery(hql)
        params.eachWithIndex { p, i -> query.setParameter(i + 1, p) }
        query
    }

    protected static Object first(Session s, String hql, Object... params) {
        query(s, hql, params).setMaxResults(1).list().find()
    }
}

// Stand-in for the application's Spring context: the beans the scripts ask for, on a Hibernate
// SessionFactory over an H2 database whose schema Hibernate keeps up to date.
package pl.edu.icm.sedno.console

import org.h2.jdbcx.JdbcConnectionPool
import org.hibernate.SessionFactory
import org.springframework.context.support.GenericApplicationContext
import org.springframework.orm.hibernate5.HibernateTransactionManager
import org.springframework.orm.hibernate5.LocalSessionFactoryBuilder
import org.springframework.transaction.support.TransactionTemplate
import pl.edu.icm.common.iddict.model.ExternalIdentifier
import pl.edu.icm.common.iddict.model.IdentifierCluster
import pl.edu.icm.common.iddict.service.IddictRepository
import pl.edu.icm.common.iddict.service.IddictService
import pl.edu.icm.crmanager.diff.CrmShadowService
import pl.edu.icm.crmanager.logic.ChangeRequestManager
import pl.edu.icm.crmanager.model.Revision
import pl.edu.icm.sedno.common.dao.DataObjectDAO
import pl.edu.icm.sedno.model.*
import pl.edu.icm.sedno.model.dict.Language
import pl.edu.icm.sedno.model.iddict.ContributorSingleMaltCluster
import pl.edu.icm.sedno.model.iddict.WorkInstSingleMaltCluster
import pl.edu.icm.sedno.model.instquest.WorkInstQuest
import pl.edu.icm.sedno.model.inter.InboundWork
import pl.edu.icm.sedno.model.journal.JournalScore
import pl.edu.icm.sedno.model.users.SednoUser
import pl.edu.icm.sedno.services.*

class SednoContext {

    static GenericApplicationContext create(String url) {
        def dataSource = JdbcConnectionPool.create(url, 'sa', '')
        SessionFactory sessionFactory = new LocalSessionFactoryBuilder(dataSource)
                .addAnnotatedClasses(Work, Article, Journal, JournalScore, Language, Contribution, Affiliation,
                        WorkInstitution, Institution, Person, WorkInstQuest, InboundWork, SednoUser, Revision,
                        SearchIndexEntry, IdentifierCluster, ExternalIdentifier, WorkInstSingleMaltCluster,
                        ContributorSingleMaltCluster)
                .setProperty('hibernate.hbm2ddl.auto', 'update')
                .buildSessionFactory()
        def transactionManager = new HibernateTransactionManager(sessionFactory)
        def base = [sessionFactory: sessionFactory, transactionTemplate: new TransactionTemplate(transactionManager)]

        def crm = new ChangeRequestManager(base)
        def searchService = new SearchService(base)
        def userRepository = new UserRepository(base + [changeRequestManager: crm])
        def workRepository = new WorkRepository(base + [changeRequestManager: crm])
        def beans = [
                dataSource           : dataSource,
                sessionFactory       : sessionFactory,
                transactionManager   : transactionManager,
                dataObjectDAO        : new DataObjectDAO(base),
                changeRequestManager : crm,
                crmShadowService     : new CrmShadowService(),
                searchService        : searchService,
                journalRepository    : new JournalRepository(base),
                journalService       : new JournalService(base + [changeRequestManager: crm, searchService: searchService]),
                userRepository       : userRepository,
                userService          : new UserService(base + [userRepository: userRepository]),
                workRepository       : workRepository,
                workService          : new WorkService(workRepository: workRepository),
                institutionRepository: new InstitutionRepository(base + [changeRequestManager: crm]),
                iddictRepository     : new IddictRepository(base),
                iddictService        : new IddictService(base),
                sednoLanguageIdentifier: new SednoLanguageIdentifier(base)]

        def ctx = new GenericApplicationContext()
        beans.each { name, bean -> ctx.beanFactory.registerSingleton(name, bean) }
        ctx.refresh()
        ctx
    }

    static void close(GenericApplicationContext ctx) {
        def sessionFactory = ctx.getBean('sessionFactory', SessionFactory)
        def dataSource = ctx.getBean('dataSource', JdbcConnectionPool)
        ctx.close()
        sessionFactory.close()
        dataSource.dispose()
    }
}

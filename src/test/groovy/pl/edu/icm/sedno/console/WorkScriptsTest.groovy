/*
 * Tests the scripts that repair works: restoring deleted works, undoing an importer's revisions,
 * recalculating completed works and decoding XML entities in titles. Fixtures are saved through
 * the DAO without change tracking, so revisions seen afterwards come from the scripts or from
 * repository saves a test makes on purpose.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.sedno.common.dao.DataObjectDAO
import pl.edu.icm.sedno.model.Affiliation
import pl.edu.icm.sedno.model.Contribution
import pl.edu.icm.sedno.model.Institution
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.WorkInstitution
import pl.edu.icm.sedno.model.users.SednoUser

import static pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus.ACTIVE
import static pl.edu.icm.sedno.common.model.DataObject.DataObjectStatus.DELETED

class WorkScriptsTest extends ScriptTestSupport {

    /** A work with one contribution affiliated to one work institution. */
    Work workWithContribution(String title) {
        def institution = save(new Institution(name: 'Institute'))
        // The work is saved before its work institution so that one has a stored work to point to.
        def work = save(new Work(originalTitle: title, completed: true))
        def workInstitution = save(new WorkInstitution(work: work, institution: institution))
        def contribution = new Contribution(work: work)
        contribution.affiliations = [new Affiliation(contribution: contribution, workInstitution: workInstitution)]
        work.contributions = [contribution]
        save(work)
    }

    def all(String entity) {
        bean('dataObjectDAO').findByHQL("from $entity".toString())
    }

    void markDeleted(String... entities) {
        // Statuses are changed through the DAO directly, so no revision exists before the script
        // runs.
        entities.collectMany { all(it) }.each {
            it.dataObjectStatus = DELETED
            bean('dataObjectDAO').saveOrUpdate(it)
        }
    }

    @Test
    void rollbackDeletedWorkRestoresTheWorkAndGoesOnAfterAMissingId() {
        def work = workWithContribution('Deleted work')
        markDeleted('Work', 'Contribution', 'Affiliation', 'WorkInstitution')

        // The script's built-in id becomes a list whose first id has no work, so the script must
        // report that failure and go on to the real work.
        runScript('RollbackDeletedWork', ['352255': "999999, ${work.idWork}"])

        assert output.contains('Exception during rollback processing')
        assert output.contains("XML of work ${work.idWork} (current)")
        assert output.contains("XML of work ${work.idWork} (fixed)")
        (all('Work') + all('Contribution') + all('Affiliation') + all('WorkInstitution')).each {
            assert it.dataObjectStatus == ACTIVE
        }
        assert revisions(work)*.authorId == ['5522']
    }

    @Test
    void rollbackDeletedWorkRollsBackAWorkWhoseFixFailsPartway() {
        def work = workWithContribution('Deleted work')
        markDeleted('Work', 'Contribution')
        def dao = bean('dataObjectDAO')
        def findByHQL = DataObjectDAO.getMethod('findByHQL', String, Object[])
        // Only this DAO object is changed: queries for work institutions throw, and all others
        // reach the real method by reflection, which avoids calling this closure again.
        dao.metaClass.findByHQL = { String hql, Object... params ->
            if (hql.startsWith('from WorkInstitution')) throw new IllegalStateException('query failed')
            findByHQL.invoke(dao, hql, params)
        }

        runScript('RollbackDeletedWork', ['352255': "${work.idWork}"])

        assert output.contains('Exception during rollback processing')
        (all('Work') + all('Contribution')).each { assert it.dataObjectStatus == DELETED }
        assert revisions(work).empty
    }

    @Test
    void rollbackImportChangesRestoresTheLastRevisionByAnyoneElse() {
        def works = bean('workRepository')
        def work = workWithContribution('First title')
        works.saveOrUpdateWorkWithCrmAsynch(work, 'editor@mail.example')
        work.originalTitle = 'Right title'
        works.saveOrUpdateWorkWithCrmAsynch(work, 'editor@mail.example')
        work.originalTitle = 'Imported title'
        work.contributions[0].dataObjectStatus = DELETED
        works.saveOrUpdateWorkWithCrmAsynch(work, 'importer@mail.example')
        work.originalTitle = 'Imported again'
        // Two editor saves then two importer saves; the second importer save keeps the deleted
        // contribution from the first.
        works.saveOrUpdateWorkWithCrmAsynch(work, 'importer@mail.example')

        runScript('RollbackImportChanges', ['ids = []': "ids = [${work.idWork}]"])

        // Both importer revisions are undone, restoring the title and the active contribution from
        // the last editor revision.
        assert output.contains('Need to rollback 2 revision(s)')
        def stored = works.getInitializedWork(work.idWork)
        assert stored.originalTitle == 'Right title'
        assert stored.contributions*.dataObjectStatus == [ACTIVE]
        assert revisions(work)[-1].authorId == 'admin.console'
    }

    @Test
    void rollbackImportChangesLeavesWorksNotLastChangedByTheImporter() {
        def works = bean('workRepository')
        def byEditor = workWithContribution('By editor')
        works.saveOrUpdateWorkWithCrmAsynch(byEditor, 'importer@mail.example')
        works.saveOrUpdateWorkWithCrmAsynch(byEditor, 'editor@mail.example')
        def byImporter = workWithContribution('By importer')
        works.saveOrUpdateWorkWithCrmAsynch(byImporter, 'importer@mail.example')

        // byEditor was last changed by an editor and byImporter has only importer revisions, so
        // neither has a revision to go back to and both keep their counts.
        runScript('RollbackImportChanges', ['ids = []': "ids = [${byEditor.idWork}, ${byImporter.idWork}]"])

        assert output.contains('All revs by importer@mail.example')
        assert revisions(byEditor).size() == 2
        assert revisions(byImporter).size() == 1
    }

    @Test
    void recalcWorksSavesCompletedUnfrozenActiveWorksOnly() {
        def user = save(new SednoUser(login: 'admin.console', fullName: 'Console'))
        def eligible = [save(new Work(originalTitle: 'A', completed: true)), save(new Work(originalTitle: 'B', completed: true))]
        def others = [save(new Work(originalTitle: 'Frozen', completed: true, frozen: true)),
                      save(new Work(originalTitle: 'Draft')),
                      save(new Work(originalTitle: 'Deleted', completed: true, dataObjectStatus: DELETED))]

        runScript('recalcWorks')

        // Two of the five works are completed, unfrozen and active; the frozen, unfinished and
        // deleted ones are not counted.
        assert output.contains('Items: 2')
        // Revisions are credited to the console user's numeric id as a string.
        eligible.each { assert revisions(it)*.authorId == [user.idSednoUser.toString()] }
        others.each { assert revisions(it).isEmpty() }
    }

    @Test
    void fixXmlEntitiesDecodesTitlesAndDropsInvalidCharacters() {
        def polish = save(new Work(originalTitle: 'Gra&#380;yna'))
        def invalid = save(new Work(originalTitle: 'Bad&#1; char'))
        def stray = save(new Work(originalTitle: 'Stray &# sign'))

        runScript('FixXMLEntitiesInUwbiblio')

        def works = bean('workRepository')
        assert works.getUninitializedWork(polish.idWork).originalTitle == 'Grażyna'
        assert works.getUninitializedWork(invalid.idWork).originalTitle == 'Bad char'
        // '&#' with no digits is no entity, so that title is kept and counted as skipped; the
        // other two count as fixed, the control character one also as invalid.
        assert works.getUninitializedWork(stray.idWork).originalTitle == 'Stray &# sign'
        assert output.contains('Invalid character found: 1')
        assert output.contains('Summary: fixed: 2 failed: 0 skipped: 1')
    }
}

/*
 * Covers the scripts that change institutions and their OPI identifier clusters: renaming, setting
 * the unit type, flagging main affiliations, and matching institutions and persons to single
 * clusters. Fixtures are saved straight through the DAO, so any revision found afterwards was
 * written by a script. Results are read back through the repositories, the output and a helper
 * that turns clusters into their identifier values, and the mapping scripts run twice to show a
 * second run adds no cluster.
 */
package pl.edu.icm.sedno.console

import org.junit.Test
import pl.edu.icm.common.iddict.model.ExternalIdentifier
import pl.edu.icm.sedno.model.Affiliation
import pl.edu.icm.sedno.model.Contribution
import pl.edu.icm.sedno.model.Institution
import pl.edu.icm.sedno.model.Person
import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.WorkInstitution
import pl.edu.icm.sedno.model.iddict.ContributorSingleMaltCluster
import pl.edu.icm.sedno.model.iddict.WorkInstSingleMaltCluster
import pl.edu.icm.sedno.model.instquest.WorkInstQuest

import static pl.edu.icm.sedno.model.instquest.InstitutionQuest2013UnitType.ARTS
import static pl.edu.icm.sedno.model.instquest.InstitutionQuest2013UnitType.EXACT_SCIENCES

class InstitutionScriptsTest extends ScriptTestSupport {

    Institution reload(Institution institution) {
        bean('institutionRepository').getInitializedInstitution(institution.id)
    }

    /** The OPI values of each cluster of that class, by the id of what it is matched to. */
    Map opiClusters(Class clusterClass) {
        // Clusters are grouped by the id of their match, null for unmatched ones, and each becomes
        // the list of every identifier value it holds, whatever the scheme; an institution with
        // one cluster holding '100' appears as id: [['100']].
        bean('dataObjectDAO').findByHQL("from ${clusterClass.name}".toString()).groupBy { it.matching?.id }
                .collectEntries { id, clusters -> [id, clusters.collect { cluster ->
                    bean('dataObjectDAO').findByHQL('select i.value from ExternalIdentifier i where i.cluster = ?1', cluster) }] }
    }

    def cluster(Class clusterClass, String opiId, Object matching) {
        // Built reflectively so one helper serves both cluster kinds; the identifier gets its
        // cluster set because the cluster's list is mapped by that field.
        def cluster = clusterClass.getDeclaredConstructor().newInstance()
        cluster.matching = matching
        cluster.identifiers << new ExternalIdentifier(scheme: 'OPI', value: opiId, cluster: cluster)
        save(cluster)
    }

    @Test
    void renameInstitutionRenamesAKnownIdOnly() {
        // Unchanged, the script looks up its own built-in id, which no institution has in a fresh
        // database, so it only prints that message.
        runScript('renameInstitution')
        assert output.contains('!!! no inst with id = 3216')

        def institution = save(new Institution(name: 'Old name'))
        runScript('renameInstitution', ['instPbnId = 3216': "instPbnId = ${institution.id}"])

        assert reload(institution).name == 'Zakład Geologii Klimatycznej'
        assert revisions(institution)*.authorId == ['admin@institution.example']
    }

    @Test
    void setInstUnitTypeSetsOnlyMissingTypes() {
        def untyped = save(new Institution(name: 'Untyped', opiId: '18211'))
        def typed = save(new Institution(name: 'Typed', opiId: '4564', institutionQuest2013UnitType: ARTS))

        runScript('SetInstUnitType')

        assert reload(untyped).institutionQuest2013UnitType == EXACT_SCIENCES
        assert reload(typed).institutionQuest2013UnitType == ARTS
        // Only the untyped institution is changed; the typed one is reported and skipped, and an
        // OPI id the script names but the database lacks is reported as missing.
        assert count('+++ setting opiId') == 1
        assert output.contains('--- inst Typed')
        assert output.contains('!!! no inst with opi id = 4169')

        runScript('SetInstUnitType')

        // The second run finds nothing left to set, so the untyped institution keeps exactly the
        // one revision from the first run.
        assert count('+++ setting opiId') == 0
        assert revisions(untyped)*.authorId == ['operator@mailhost.example']
        assert revisions(typed).isEmpty()
    }

    @Test
    void setMainAffiliationFlagsMarksAffiliationsToTheInstitutionAndBelow() {
        def parent = save(new Institution(name: 'University'))
        def faculty = save(new Institution(name: 'Faculty', parent: parent))
        def chair = save(new Institution(name: 'Chair', parent: faculty))
        def work = save(new Work(originalTitle: 'Reported', completed: true))
        def contribution = new Contribution(work: work)
        contribution.affiliations = [chair, faculty, parent].collect {
            new Affiliation(contribution: contribution, workInstitution: save(new WorkInstitution(work: work, institution: it)))
        }
        work.contributions = [contribution]
        save(work)
        save(new WorkInstQuest(work: work, institution: faculty))
        def frozen = save(new Work(originalTitle: 'Frozen', completed: true, frozen: true))
        save(new WorkInstQuest(work: frozen, institution: faculty))

        runScript('setMainAffiliationFlags')

        def stored = bean('workRepository').getInitializedWork(work.idWork)
        // The affiliations were built as chair, faculty, parent, so the expected flags mark the
        // reported faculty and the chair below it but not the university above it, giving a count
        // of two.
        assert stored.contributions[0].affiliations.sort { it.id }*.main == [true, true, false]
        assert output.contains('Number of main affiliations set: 2')
        def user = bean('userRepository').getByLogin('affiliation.updater')
        // The revision is credited to the updater user's numeric id as a string; the frozen work,
        // though reported for the faculty, gets none.
        assert revisions(work)*.authorId == [user.idSednoUser.toString()]
        assert revisions(frozen).isEmpty()
    }

    @Test
    void institutionOpiMappingMatchesOneClusterPerInstitution() {
        def unmapped = save(new Institution(name: 'Unmapped', opiId: '100'))
        def mapped = save(new Institution(name: 'Mapped', opiId: '200'))
        cluster(WorkInstSingleMaltCluster, '200', mapped)
        save(new Institution(name: 'No OPI'))

        runScript('institutionOpiMapping')
        runScript('institutionOpiMapping')

        // Two runs still give one cluster per institution, the new one for '100' and the existing
        // one for '200', and the institution without an OPI id gets none.
        assert opiClusters(WorkInstSingleMaltCluster) == [(unmapped.id): [['100']], (mapped.id): [['200']]]
        assert output.contains("Institution: ${mapped.id}(Mapped) - Got exising ids: [200], skipping")
        assert output.contains('(No OPI) - has no OPI id')
    }

    @Test
    void institutionOpiMappingMatchesAnUnmatchedClusterHoldingTheOpiId() {
        def institution = save(new Institution(name: 'Known', opiId: '300'))
        cluster(WorkInstSingleMaltCluster, '300', null)
        cluster(ContributorSingleMaltCluster, '300', null)

        runScript('institutionOpiMapping')

        // The unmatched work-institution cluster holding '300' is matched instead of a new one
        // being made, while the contributor cluster with the same value stays unmatched.
        assert opiClusters(WorkInstSingleMaltCluster) == [(institution.id): [['300']]]
        assert opiClusters(ContributorSingleMaltCluster) == [(null): [['300']]]
    }

    @Test
    void personOpiMappingMatchesOneClusterPerPerson() {
        def unmapped = save(new Person(opiId: '7', opiFirstName: 'Anna', opiLastName: 'Nowak'))
        def mapped = save(new Person(opiId: '8', opiFirstName: 'Jan', opiSecondName: 'Maria', opiLastName: 'Kowalski'))
        cluster(ContributorSingleMaltCluster, '8', mapped)

        runScript('personOpiMapping')
        runScript('personOpiMapping')

        // Persons use contributor clusters the same way, and the skip message joins first, second
        // and last name with spaces.
        assert opiClusters(ContributorSingleMaltCluster) == [(unmapped.id): [['7']], (mapped.id): [['8']]]
        assert output.contains("Person: ${mapped.id}(Jan Maria Kowalski) - Got exising ids: [8], skipping")
    }
}

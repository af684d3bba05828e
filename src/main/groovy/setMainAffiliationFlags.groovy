/*
 * Flags affiliations as main on completed, unfrozen works, one active WorkInstQuest record at a
 * time. Records come sorted by work id, then record id, so a work linked to several institutions
 * is reloaded and saved once per record. For each record the work and its institution are fetched,
 * the affiliations are flagged, and the work is saved under a technical user. A failed save is
 * counted and its record id collected for the final log, and the run goes on.
 */
import org.springframework.util.CollectionUtils

workRepository = ctx.getBean("workRepository")
dataObjectDAO = ctx.getBean("dataObjectDAO")
institutionRepository = ctx.getBean("institutionRepository")
userService = ctx.getBean("userService")

def userName = "affiliation.updater"
log.info("Getting technical user ${userName}")
// The id of this user is passed as a string to every save.
user = userService.getOrCreateTechnicalUser(userName)

String  hql = ' select workInstQuest from WorkInstQuest workInstQuest ' +
              ' join workInstQuest.work work ' +
              " where workInstQuest.dataObjectStatus = 'ACTIVE'" +
                " and work.completed = true and work.frozen = false" +
                " order by work.idWork, workInstQuest.idWorkInstQuest"
workInstQuests = dataObjectDAO.findByHQL(hql)

log.info("--- Found {} workInstQuests---", workInstQuests.size())

i=1
errors=0
errorWorkInstIds=''
for (workInstQuest in workInstQuests) {
    log.info("{}. workInstQuest (id: {}, workId: {})", i++,  workInstQuest.getIdWorkInstQuest(), workInstQuest.getWork().getIdWork())
    work = workRepository.getInitializedWork(workInstQuest.getWork().getIdWork())

    institutionId = workInstQuest.getInstitution().getIdInstitution()
    institution = institutionRepository.getInitializedInstitution(institutionId)

    // Flags change in memory before the save, so a failed save still ran this step.
    numberOfChangedFlags = setMainAffiliationFlags(work, institution)

    try {
        workRepository.saveOrUpdateWorkWithCrmAsynch(work, Integer.toString(user.getIdSednoUser()))
    } catch (Exception e) {
        log.info(e)
        errors++
        errorWorkInstIds += workInstQuest.getIdWorkInstQuest() + ', '
        // Skips the success log, so only saved records report their count.
        continue
    }
    
    log.info("Number of main affiliations set: {}\n", numberOfChangedFlags)
}

log.info("Number of errors = {}", errors)
log.info("WorkInstQuestIds with error: {}", errorWorkInstIds)

// Marks as main every affiliation whose institution is the given institution or one of its descendants
int setMainAffiliationFlags(def work, def institution) {
    numberOfChangedFlags = 0

    for (contribution in work.getContributions()) {
        // Contributions with a null or empty affiliation list add nothing.
        if (CollectionUtils.isEmpty(contribution.getAffiliationsUnmodifiable())) {
            continue
        } 

        for (affiliation in contribution.getAffiliationsUnmodifiable()) {
            affInstitution = affiliation.getWorkInstitution().getInstitution()

            // An affiliation whose work institution has no institution is never matched.
            if(affInstitution == null)
                continue

            // The count is the number of matches, so two matching affiliations on one contribution
            // add 2.
            if (affInstitution.isEqualOrDescendantOf(institution)) {
                affiliation.markMain()
                numberOfChangedFlags++
            }
        }
    }

    return numberOfChangedFlags
}

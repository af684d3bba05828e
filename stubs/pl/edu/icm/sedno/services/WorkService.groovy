// Stand-in for the application's work service: saves a work on behalf of a user.
package pl.edu.icm.sedno.services

import pl.edu.icm.sedno.model.Work
import pl.edu.icm.sedno.model.users.SednoUser

class WorkService {

    WorkRepository workRepository

    void addOrModifyWork(Work work, SednoUser user) {
        if (user == null) throw new IllegalArgumentException('No user to save the work as')
        workRepository.saveOrUpdateWorkWithCrmAsynch(work, user.login)
    }
}

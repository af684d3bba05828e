// Stand-in for the application's execution context: who a service call acts for.
package pl.edu.icm.sedno.dto

import pl.edu.icm.sedno.model.users.SednoUser

class ExecutionContext {

    SednoUser sednoUser
}

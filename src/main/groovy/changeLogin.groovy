// Renames one active user's login, then saves and returns updateUserWithCrm's result.
userRepository = ctx.getBean("userRepository")

user = userRepository.getActiveByLogin("login@to.change")
log.info("user {}", user.getLogin())
user.setLogin("new@login")
return userRepository.updateUserWithCrm(user, "changing user")

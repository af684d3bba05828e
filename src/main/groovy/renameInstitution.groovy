// Renames one institution by loading it by id through a context bean, setting the new name and
// saving it back.
institutionRepository = ctx.getBean("institutionRepository")

instPbnId = 3216
instNewName = "Zakład Geologii Klimatycznej"

inst = institutionRepository.getInitializedInstitution(instPbnId)

if (inst == null) {
	log.error("!!! no inst with id = {}", instPbnId)
	// Returning here ends the script, so nothing is saved.
	return null
}

inst.setName(instNewName)

institutionRepository.createOrUpdateInstitutionWithHist(inst, "admin@institution.example", false)

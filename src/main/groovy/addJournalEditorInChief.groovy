// Loads one journal, replaces its editor-in-chief with a new SimplePerson that holds only a first
// and last name, and saves it through the journal service.
journalRepository = ctx.getBean("journalRepository")
journalService = ctx.getBean("journalService")

journal = journalRepository.getInitializedJournal(CHANGE_ME)

journal.setEditorInChief(new pl.edu.icm.sedno.model.SimplePerson())
journal.getEditorInChief().setFirstName("CHANGE_ME")
journal.getEditorInChief().setLastName("CHANGE_ME")

return journalService.saveOrUpdateJournalWithCRM(journal,"CHANGE_ME")

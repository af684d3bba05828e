// Renames one journal's editor-in-chief and saves the journal through the journal service.
journalRepository = ctx.getBean("journalRepository")
journalService= ctx.getBean("journalService")

// The unquoted CHANGE_ME is a script variable and must be set before the script runs.
journal = journalRepository.getInitializedJournal(CHANGE_ME)

journal.getEditorInChief().setFirstName("CHANGE_ME")
journal.getEditorInChief().setLastName("CHANGE_ME")

journalService.saveOrUpdateJournalWithCRM(journal, "CHANGE_ME")

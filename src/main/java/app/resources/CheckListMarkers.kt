package app.resources

/** The marks that a checklist note's stored text holds: one item a line, each led by its box. */
class CheckListMarkers {
    object NoteMarkers {
        fun lineBreakMarker() = "\n"
        fun boxMarker() = "\u2610"
        fun checkMarker() = "\u2611"
    }
}

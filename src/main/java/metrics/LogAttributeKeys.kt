package metrics

/** Log attribute keys; each one's string form is the attribute's name. */
data object StartTime

data object Duration

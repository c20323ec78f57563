package f

import androidx.activity.result.contract.ActivityResultContracts

/** The GetContent contract under a short name: picks a file and returns its Uri. */
class c_2 : ActivityResultContracts.GetContent()

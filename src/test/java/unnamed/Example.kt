package unnamed

import java.io.File
import java.nio.file.Files

// Opens a store in a temporary folder with one init task that sets a preference, starts it and prints it.
fun main() {
    val file = File(Files.createTempDirectory("store").toFile(), "preferences.properties")
    val setGreeting = Lambda2 { preferences, _ -> (preferences as EditablePreferences).asMap()["greeting"] = "hello" }
    val owner = StateOwner(file, listOf(StateLambda(StateLambda(setGreeting, null, 1), null, 0)))
    TaskLambda(owner, null).invoke(null, null, Root())
    val state = owner.states.value!!
    println("preferences: ${state.value.asMap()} version: ${state.version}")
}

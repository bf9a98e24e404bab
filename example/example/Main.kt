// The example: boots the mod, joins a world, then for each line on standard input types it into
// chat (a line starting with a slash is a client command), ticks, renders a frame and prints what
// the HUD drew. Chat lines print as they arrive.
package example

fun main() {
    Host.boot()
    Host.join()
    for (line in generateSequence(::readLine)) {
        println("> $line")
        Host.type(line)
        Host.tick()
        Host.renderFrame()
        for (text in Host.gui.strings()) {
            println("[HUD] ${text.text} @ ${text.x},${text.y}")
        }
    }
    Host.disconnect()
}

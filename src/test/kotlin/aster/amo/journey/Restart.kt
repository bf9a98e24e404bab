package aster.amo.journey

/**
 * Loads a fresh copy of a class (and its nested classes), as a restarted game would, so an object's
 * initialiser runs again while the copy the other tests use is left alone.
 */
fun restarted(className: String): Any {
    val parent = Thread.currentThread().contextClassLoader
    val loader = object : ClassLoader(parent) {
        override fun loadClass(name: String, resolve: Boolean): Class<*> {
            if (!name.startsWith(className)) return super.loadClass(name, resolve)
            synchronized(getClassLoadingLock(name)) {
                findLoadedClass(name)?.let { return it }
                val bytes = parent.getResourceAsStream(name.replace('.', '/') + ".class")!!.readBytes()
                return defineClass(name, bytes, 0, bytes.size)
            }
        }
    }
    return loader.loadClass(className).getField("INSTANCE").get(null)
}

/** Calls a public member of an object loaded by [restarted]. */
fun Any.call(method: String, vararg args: Any): Any? =
    javaClass.methods.first { it.name == method && it.parameterCount == args.size }.invoke(this, *args)

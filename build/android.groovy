// Build step run at generate-sources (gmavenplus): puts the AndroidX and Glide AARs' classes on the
// class paths, merges the libraries' manifests into the app's, compiles the resources with Debian's
// aapt into R and a resource package, and writes Robolectric's test_config.properties.
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager

def base = project.basedir
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def jarHandler = session.container.lookup(ArtifactHandlerManager).getArtifactHandler('jar')
def frameworkRes = project.properties['framework.res']
def libs = []

def unzip = { File zip, File dest ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { ZipEntry e ->
            def f = new File(dest, e.name)
            if (e.directory) { f.mkdirs(); return }
            f.parentFile.mkdirs()
            f.withOutputStream { it << z.getInputStream(e) }
        }
    }
}

project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    def jar = new File(aarRoot, "${a.groupId}_${a.artifactId}.jar")
    if (!jar.exists() || jar.lastModified() < a.file.lastModified()) {
        dir.deleteDir()
        unzip(a.file, dir)
        // aapt 1 knows neither <id name=""/> in values nor android:lStar (framework-res is API 29).
        if (new File(dir, 'res').exists()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                        .replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            }
        }
        def seen = [] as Set
        new ZipOutputStream(new FileOutputStream(jar)).withCloseable { out ->
            def parts = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
            parts.findAll { it.exists() }.each { part ->
                new ZipFile(part).withCloseable { z ->
                    z.entries().each { ZipEntry e ->
                        if (!e.directory && seen.add(e.name)) {
                            out.putNextEntry(new ZipEntry(e.name))
                            out << z.getInputStream(e)
                            out.closeEntry()
                        }
                    }
                }
            }
        }
    }
    a.file = jar
    a.artifactHandler = jarHandler
    libs << dir
}

// Manifest: the app's, with the libraries' permissions and components merged in.
def dbf = DocumentBuilderFactory.newInstance()
dbf.namespaceAware = true
def ANDROID = 'http://schemas.android.com/apk/res/android'
def TOOLS = 'http://schemas.android.com/tools'
def doc = dbf.newDocumentBuilder().parse(new File(base, 'src/main/AndroidManifest.xml'))
def root = doc.documentElement
def appPackage = root.getAttribute('package')
def app = root.getElementsByTagName('application').item(0)
def children = { node, String tag -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeName == tag } }
def named = { node, String tag, String name -> children(node, tag).find { it.getAttributeNS(ANDROID, 'name') == name } }
def packages = []
libs.each { dir ->
    def mf = new File(dir, 'AndroidManifest.xml')
    if (!mf.exists()) return
    def lib = dbf.newDocumentBuilder().parse(mf).documentElement
    def rtxt = new File(dir, 'R.txt')
    if (rtxt.exists() && rtxt.length() > 0) packages << lib.getAttribute('package')
    children(lib, 'uses-permission').each { p ->
        if (!named(root, 'uses-permission', p.getAttributeNS(ANDROID, 'name'))) root.insertBefore(doc.importNode(p, true), app)
    }
    children(lib, 'application').each { la ->
        (0..<la.childNodes.length).collect { la.childNodes.item(it) }.findAll { it.nodeType == 1 }.each { c ->
            def existing = named(app, c.nodeName, c.getAttributeNS(ANDROID, 'name'))
            if (existing == null) app.appendChild(doc.importNode(c, true))
            else children(c, 'meta-data').each { existing.appendChild(doc.importNode(it, true)) }
        }
    }
}
def strip
strip = { node ->
    if (node.nodeType != 1) return
    (0..<node.attributes.length).collect { node.attributes.item(it) }.findAll { it.namespaceURI == TOOLS }.each { node.removeAttributeNode(it) }
    (0..<node.childNodes.length).collect { node.childNodes.item(it) }.each { strip(it) }
}
strip(root)
def sw = new StringWriter()
TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(sw))
def merged = new File(target, 'AndroidManifest.xml')
merged.text = sw.toString().replace('${applicationId}', appPackage)

// Resources: R for the app and each library package, and the compiled resource package.
def gen = new File(target, 'generated-sources/r')
gen.deleteDir()
gen.mkdirs()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', merged.path, '-I', frameworkRes,
           '-S', new File(base, 'src/main/res').path]
libs.each { dir -> if (new File(dir, 'res').exists()) cmd += ['-S', new File(dir, 'res').path] }
if (packages) cmd += ['--extra-packages', packages.unique().join(':')]
cmd += ['-J', gen.path, '-F', apk.path]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessOutput(err, err)
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n" + err)
project.addCompileSourceRoot(gen.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)

def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${merged.path}\nandroid_resource_apk=${apk.path}\nandroid_custom_package=${appPackage}\n"

// Stand-in for the Compose preview model's reading of @Preview annotations into preview elements.
package com.android.tools.preview

/** Reads the attributes of one annotation. */
interface AnnotationAttributesProvider {
  /** The value of [attributeName] as written, or null when the annotation does not set it. */
  fun getAttributeValue(attributeName: String): Any?
}

/** A method with preview annotations: its [name], [qualifiedName], source element and parameters' annotations. */
interface AnnotatedMethod<T> {
  val name: String
  val qualifiedName: String
  val psiPointer: T?
  val parameterAnnotations: List<Pair<String, AnnotationAttributesProvider>>
}

/** A `@PreviewParameter` of a preview method: parameter [name] gets the values of [providerClassFqn]. */
data class PreviewParameter(val name: String, val index: Int, val providerClassFqn: String, val limit: Int)

/**
 * The preview element of one `@Preview` ([attributesProvider]) on [annotatedMethod]. Its display
 * name is [composableName] of the annotation's `name`; a method with `@PreviewParameter`
 * parameters gives the template [parameterizedElementConstructor] makes.
 */
fun <T> previewAnnotationToPreviewElement(
  attributesProvider: AnnotationAttributesProvider,
  annotatedMethod: AnnotatedMethod<T>,
  previewElementDefinition: T?,
  parameterizedElementConstructor: (SingleComposePreviewElementInstance<T>, Collection<PreviewParameter>) -> ComposePreviewElement<T>,
  composableName: (String?) -> String,
): ComposePreviewElement<T> {
  val arguments =
    listOf("name", "group", "widthDp", "heightDp", "device", "uiMode", "locale", "fontScale", "apiLevel", "showSystemUi", "showBackground", "backgroundColor")
      .mapNotNull { key -> attributesProvider.getAttributeValue(key)?.let { key to it.toString() } }
      .toMap()
  val name = arguments["name"]
  val base =
    SingleComposePreviewElementInstance(
      annotatedMethod.qualifiedName,
      PreviewDisplaySettings(
        name = composableName(name),
        baseName = annotatedMethod.name,
        parameterName = name,
        group = arguments["group"],
        showDecoration = arguments["showSystemUi"] == "true",
        showBackground = arguments["showBackground"] == "true",
        backgroundColor = arguments["backgroundColor"],
      ),
      previewElementDefinition,
      annotatedMethod.psiPointer,
      arguments,
    )
  val parameters =
    annotatedMethod.parameterAnnotations.mapIndexedNotNull { index, (parameter, attributes) ->
      attributes.getAttributeValue("provider")?.let {
        PreviewParameter(parameter, index, it.toString(), (attributes.getAttributeValue("limit") as? Int) ?: Int.MAX_VALUE)
      }
    }
  return if (parameters.isEmpty()) base else parameterizedElementConstructor(base, parameters)
}

/**
 * A preview whose parameters take the values of `PreviewParameterProvider`s. The providers would
 * be loaded through [classLoaderProvider]; no class is loaded in this host, so it resolves to
 * [base] alone.
 */
class ParametrizedComposePreviewElementTemplate<T>(
  private val base: SingleComposePreviewElementInstance<T>,
  val parameterProviders: Collection<PreviewParameter>,
  private val classLoaderProvider: () -> ClassLoader?,
) : ComposePreviewElement<T> {
  override val methodFqn: String
    get() = base.methodFqn

  override val displaySettings: PreviewDisplaySettings
    get() = base.displaySettings

  override fun resolve(): Sequence<ComposePreviewElementInstance<T>> = sequenceOf(base)
}

package app.adn.client

/**
 * Internal implementation of SdkModule that composes the sub-modules via delegation.
 */
internal data class SdkModuleImpl(
    private val providerModule: ProviderModule,
    private val networkModule: NetworkModule,
    private val dataSourceModule: DataSourceModule,
    private val servicesModule: ServicesModule,
    private val mediaModule: MediaModule,
    private val adLoaderModule: AdLoaderModule,
    private val repositoryModule: RepositoryModule,
    private val dataModule: DataModule,
    private val useCaseModule: UseCaseModule,
    private val viewModelModule: ViewModelModule,
    private val adFactory: AdFactory
) : SdkModule,
    ProviderModule by providerModule,
    NetworkModule by networkModule,
    DataSourceModule by dataSourceModule,
    MediaModule by mediaModule,
    ServicesModule by servicesModule,
    AdLoaderModule by adLoaderModule,
    RepositoryModule by repositoryModule,
    DataModule by dataModule,
    UseCaseModule by useCaseModule,
    ViewModelModule by viewModelModule,
    AdFactory by adFactory

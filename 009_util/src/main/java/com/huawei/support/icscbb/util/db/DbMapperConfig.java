package com.huawei.support.icscbb.util.db;

import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.mapper.MapperScannerConfigurer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration of the @Service/@Component stacks: the same SqlSessionTemplate as
 * DbMapperUtils, and every interface of a package matching com.huawei.support.icscbb.**.mapper as
 * a mapper bean over it.
 */
@Configuration
public class DbMapperConfig {
    @Bean
    public SqlSessionTemplate sqlSessionTemplate() {
        return DbMapperUtils.getSqlSessionTemplate();
    }

    @Bean
    public static MapperScannerConfigurer mapperScannerConfigurer() {
        MapperScannerConfigurer configurer = new MapperScannerConfigurer();
        configurer.setBasePackage("com.huawei.support.icscbb.**.mapper");
        configurer.setSqlSessionTemplateBeanName("sqlSessionTemplate");
        return configurer;
    }
}
